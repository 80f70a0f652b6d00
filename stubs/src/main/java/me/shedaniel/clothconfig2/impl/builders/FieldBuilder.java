// Stand-in for Cloth Config's FieldBuilder, written from the calls of the Wings That Fly mod's ConfigScreen.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {

    protected final Component fieldName;
    protected final T value;
    protected T defaultValue;
    protected Consumer<T> saveConsumer;

    protected FieldBuilder(Component fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    private SELF self() { return (SELF) this; }

    public SELF setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return self();
    }

    /** Tooltips show on hover; the console has none to show. */
    public SELF setTooltip(Component... tooltip) { return self(); }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    public abstract AbstractConfigListEntry<T> build();
}
