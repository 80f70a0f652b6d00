// Stand-in for Minecraft's chat Component, written from the calls of Wings That Fly: plain text
// with appended parts; styles are taken and not drawn.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Component {

    private final StringBuilder text;

    private Component(String text) { this.text = new StringBuilder(text); }

    public static Component literal(String text) { return new Component(text); }

    public Component append(Component other) {
        text.append(other.getString());
        return this;
    }

    public Component withStyle(ChatFormatting style) { return this; }

    public String getString() { return text.toString(); }
}
