// Stand-in for Cloth Config's toggle, int slider and enum selector builders, written from the calls of the
// Wings That Fly mod's ConfigScreen: one builder whose entry refuses text its parser does not accept.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class SimpleFieldBuilder<T> extends FieldBuilder<T, SimpleFieldBuilder<T>> {

    private final Function<String, T> parser;

    public SimpleFieldBuilder(Component fieldName, T value, Function<String, T> parser) {
        super(fieldName, value);
        this.parser = parser;
    }

    @Override
    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(fieldName, value, defaultValue, saveConsumer, parser, false);
    }
}
