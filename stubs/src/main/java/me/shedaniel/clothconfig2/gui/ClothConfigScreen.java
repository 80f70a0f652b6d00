// Stand-in for Cloth Config's ClothConfigScreen, written from the calls of the Wings That Fly mod's ConfigScreen.
package me.shedaniel.clothconfig2.gui;

import java.util.Collections;
import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {

    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, Screen parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
    }

    public Screen getParent() { return parent; }

    public List<ConfigCategory> getCategories() { return Collections.unmodifiableList(categories); }

    /** Returns "LABEL: ERROR" of the first entry in error (and saves nothing), else saves all and returns null. */
    public String save() {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getError() != null) return entry.getFieldName().getString() + ": " + entry.getError();
            }
        }
        for (ConfigCategory category : categories) {
            category.getEntries().forEach(AbstractConfigListEntry::save);
        }
        if (savingRunnable != null) savingRunnable.run();
        return null;
    }
}
