// Stand-in for Minecraft's ParticleType, written from the calls of Wings That Fly.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
