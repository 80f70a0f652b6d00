// Stand-in for Cloth Config's AbstractConfigListEntry, written from the calls of the Wings That Fly mod's ConfigScreen:
// one concrete entry for every kind, edited as text from the host's console.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class AbstractConfigListEntry<T> {

    private final Component fieldName;
    private final T defaultValue;
    private final Consumer<T> saveConsumer;
    private final Function<String, T> parser; // throws IllegalArgumentException for bad text
    private final boolean keepsBadText;       // true: bad text is kept with an error; false: it is refused
    private T value;
    private String typedText;
    private String error;

    public AbstractConfigListEntry(Component fieldName, T value, T defaultValue, Consumer<T> saveConsumer,
            Function<String, T> parser, boolean keepsBadText) {
        this.fieldName = fieldName;
        this.value = value;
        this.defaultValue = defaultValue;
        this.saveConsumer = saveConsumer;
        this.parser = parser;
        this.keepsBadText = keepsBadText;
    }

    public Component getFieldName() { return fieldName; }

    public String getText() { return error != null ? typedText : String.valueOf(value); }

    public String getError() { return error; }

    public void setText(String text) {
        try {
            value = parser.apply(text);
            typedText = null;
            error = null;
        } catch (IllegalArgumentException e) {
            if (!keepsBadText) throw e;
            typedText = text;
            error = e.getMessage();
        }
    }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}
