// Stand-in for Minecraft's SimpleParticleType, written from the calls of Wings That Fly: a type
// that needs no options, so it is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
