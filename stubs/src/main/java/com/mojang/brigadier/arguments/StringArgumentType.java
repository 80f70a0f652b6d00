// Stand-in for Brigadier's StringArgumentType, written from the calls of Wings That Fly's FlightCommand.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

/** Only the single-word kind: reads {@code 0-9 A-Z a-z _ - . +}. */
public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() { }
    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) { return reader.readUnquotedString(); }
}
