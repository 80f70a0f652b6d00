// Stand-in for Minecraft's Registry, written from the calls of Wings That Fly: ids to values, in
// registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class Registry<T> {

    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public void register(Identifier id, T value) { entries.put(id, value); }

    public T getValue(Identifier id) { return entries.get(id); }

    public boolean containsKey(Identifier id) { return entries.containsKey(id); }

    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> entry : entries.entrySet()) if (entry.getValue() == value) return entry.getKey();
        return null;
    }

    public Stream<T> stream() { return entries.values().stream(); }

    public Set<Identifier> keySet() { return entries.keySet(); }
}
