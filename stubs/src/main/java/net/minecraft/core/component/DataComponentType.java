// Stand-in for Minecraft's DataComponentType, written from the calls of Wings That Fly.
package net.minecraft.core.component;

public final class DataComponentType<T> {

    private final String id;

    public DataComponentType(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
