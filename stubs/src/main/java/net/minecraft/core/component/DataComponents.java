// Stand-in for Minecraft's DataComponents, written from the calls of Wings That Fly: GLIDER marks
// a chest item that can glide (the elytra).
package net.minecraft.core.component;

public final class DataComponents {

    public static final DataComponentType<?> GLIDER = new DataComponentType<>("minecraft:glider");
}
