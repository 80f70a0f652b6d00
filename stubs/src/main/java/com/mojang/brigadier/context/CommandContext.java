// Stand-in for Brigadier's CommandContext, written from the calls of Wings That Fly's FlightCommand.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.LinkedHashMap;
import java.util.Map;

/** The source of a command and the arguments parsed for it, by name. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = new LinkedHashMap<>(arguments);
    }

    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Class<?> boxed = clazz.isPrimitive() ? MethodType.methodType(clazz).wrap().returnType() : clazz;
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        }
        return (V) value;
    }
}
