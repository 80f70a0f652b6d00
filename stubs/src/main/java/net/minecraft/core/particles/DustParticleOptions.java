// Stand-in for Minecraft's DustParticleOptions, written from the calls of Wings That Fly: an ARGB
// colour and a scale.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
