// Stand-in for Cloth Config's ConfigEntryBuilder, written from the calls of the Wings That Fly mod's ConfigScreen.
package me.shedaniel.clothconfig2.api;

import java.util.Arrays;
import java.util.stream.Collectors;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;
import me.shedaniel.clothconfig2.impl.builders.FloatFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.SimpleFieldBuilder;
import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {

    ConfigEntryBuilder() { }

    /**
     * Unlike Cloth Config's toggle, which flips on a click and takes no typed text, this stub
     * parses typed text and accepts only true or false in any letter case.
     */
    public SimpleFieldBuilder<Boolean> startBooleanToggle(Component fieldName, boolean value) {
        return new SimpleFieldBuilder<>(fieldName, value, text -> {
            if (text.equalsIgnoreCase("true")) return true;
            if (text.equalsIgnoreCase("false")) return false;
            throw new IllegalArgumentException("Not true or false: " + text);
        });
    }

    /**
     * Cloth Config's slider is dragged within min and max. This stub instead parses typed whole
     * numbers and refuses any number outside that range, bounds included as allowed.
     */
    public SimpleFieldBuilder<Integer> startIntSlider(Component fieldName, int value, int min, int max) {
        return new SimpleFieldBuilder<>(fieldName, value, text -> {
            try {
                int v = Integer.parseInt(text);
                if (v >= min && v <= max) return v;
            } catch (NumberFormatException ignored) {
                // refused below
            }
            throw new IllegalArgumentException("Not a whole number from " + min + " to " + max + ": " + text);
        });
    }

    /**
     * Cloth Config's selector steps through the constants on each click. Here typed text is
     * matched, ignoring case, against each constant's name or its toString.
     */
    public <T extends Enum<?>> SimpleFieldBuilder<T> startEnumSelector(Component fieldName, Class<T> type, T value) {
        T[] constants = type.getEnumConstants();
        return new SimpleFieldBuilder<>(fieldName, value, text -> {
            for (T c : constants) {
                if (c.name().equalsIgnoreCase(text) || c.toString().equalsIgnoreCase(text)) return c;
            }
            throw new IllegalArgumentException("Not one of: "
                    + Arrays.stream(constants).map(String::valueOf).collect(Collectors.joining(", ")));
        });
    }

    public FloatFieldBuilder startFloatField(Component fieldName, float value) {
        return new FloatFieldBuilder(fieldName, value);
    }

    public <T> DropdownMenuBuilder<T> startDropdownMenu(Component fieldName,
            DropdownMenuBuilder.TopCellElement<T> topCellElement) {
        return new DropdownMenuBuilder<>(fieldName, topCellElement);
    }
}
