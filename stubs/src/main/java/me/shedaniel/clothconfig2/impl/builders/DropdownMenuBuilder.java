// Stand-in for Cloth Config's DropdownMenuBuilder, written from the calls of the Wings That Fly mod's ConfigScreen.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class DropdownMenuBuilder<T> extends FieldBuilder<T, DropdownMenuBuilder<T>> {

    private final TopCellElement<T> topCellElement;

    public DropdownMenuBuilder(Component fieldName, TopCellElement<T> topCellElement) {
        super(fieldName, topCellElement.value());
        this.topCellElement = topCellElement;
    }

    /** The list offered below the field; it does not limit what may be typed, so the console needs none. */
    public DropdownMenuBuilder<T> setSelections(Iterable<T> selections) { return this; }

    @Override
    public AbstractConfigListEntry<T> build() {
        Function<String, T> toObject = topCellElement.toObjectFunction();
        return new AbstractConfigListEntry<>(fieldName, value, defaultValue, saveConsumer, text -> {
            T v = toObject.apply(text);
            if (v == null) throw new IllegalArgumentException("Unknown value: " + text);
            return v;
        }, true);
    }

    public record TopCellElement<T>(T value, Function<String, T> toObjectFunction) { }

    public static class TopCellElementBuilder {
        public static <T> TopCellElement<T> of(T value, Function<String, T> toObjectFunction) {
            return new TopCellElement<>(value, toObjectFunction);
        }
    }
}
