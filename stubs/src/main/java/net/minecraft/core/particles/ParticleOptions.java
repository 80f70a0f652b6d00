// Stand-in for Minecraft's ParticleOptions, written from the calls of Wings That Fly: what a
// particle is spawned with.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
