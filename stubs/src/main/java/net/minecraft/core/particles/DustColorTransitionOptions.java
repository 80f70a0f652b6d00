// Stand-in for Minecraft's DustColorTransitionOptions, written from the calls of Wings That Fly:
// from one ARGB colour to another, at a scale.
package net.minecraft.core.particles;

public record DustColorTransitionOptions(int fromColor, int toColor, float scale) implements ParticleOptions {
}
