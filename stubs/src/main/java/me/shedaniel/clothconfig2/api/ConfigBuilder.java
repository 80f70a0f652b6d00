// Stand-in for Cloth Config's ConfigBuilder, written from the calls of the Wings That Fly mod's ConfigScreen.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {

    private Screen parent;
    private Component title = Component.literal("Config");
    private Runnable savingRunnable;
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();

    private ConfigBuilder() { }

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setParentScreen(Screen parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() { return new ConfigEntryBuilder(); }

    public ConfigCategory getOrCreateCategory(Component name) {
        return categories.computeIfAbsent(name.getString(), key -> new ConfigCategory(name));
    }

    public Screen build() {
        // With no category created, this still builds a screen, unlike Cloth Config, which throws
        // when no category exists.
        return new ClothConfigScreen(title, parent, new ArrayList<>(categories.values()), savingRunnable);
    }
}
