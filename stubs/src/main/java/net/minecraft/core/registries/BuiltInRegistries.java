// Stand-in for Minecraft's BuiltInRegistries, written from the calls of Wings That Fly: a handful
// of particle types; the two dust types need options.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;

public final class BuiltInRegistries {

    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>();

    static {
        for (String simple : new String[] {"cloud", "flame", "end_rod", "heart"})
            PARTICLE_TYPE.register(Identifier.fromNamespaceAndPath("minecraft", simple), new SimpleParticleType());
        PARTICLE_TYPE.register(Identifier.fromNamespaceAndPath("minecraft", "dust"), new ParticleType<>());
        PARTICLE_TYPE.register(Identifier.fromNamespaceAndPath("minecraft", "dust_color_transition"), new ParticleType<>());
    }
}
