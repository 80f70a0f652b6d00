// Stand-in for Cloth Config's FloatFieldBuilder, written from the calls of the Wings That Fly mod's ConfigScreen.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class FloatFieldBuilder extends FieldBuilder<Float, FloatFieldBuilder> {

    private float min = Float.NEGATIVE_INFINITY;
    private float max = Float.POSITIVE_INFINITY;

    public FloatFieldBuilder(Component fieldName, float value) { super(fieldName, value); }

    public FloatFieldBuilder setMin(float min) {
        this.min = min;
        return this;
    }

    public FloatFieldBuilder setMax(float max) {
        this.max = max;
        return this;
    }

    @Override
    public AbstractConfigListEntry<Float> build() {
        float lo = min;
        float hi = max;
        // The error messages here are fixed English strings, where Cloth Config's float field
        // shows translatable text.
        return new AbstractConfigListEntry<>(fieldName, value, defaultValue, saveConsumer, text -> {
            float v;
            try {
                v = Float.parseFloat(text);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Not a valid number!");
            }
            if (Float.isNaN(v)) throw new IllegalArgumentException("Not a valid number!");
            if (v < lo) throw new IllegalArgumentException("Too Small! (Min: " + lo + ")");
            if (v > hi) throw new IllegalArgumentException("Too Large! (Max: " + hi + ")");
            return v;
        }, true);
    }
}
