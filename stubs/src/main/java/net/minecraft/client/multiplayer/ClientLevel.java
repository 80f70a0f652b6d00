// Stand-in for Minecraft's ClientLevel, written from the calls of Wings That Fly: each particle
// added prints one line (type, dust colour and scale, position, velocity) in place of drawing it.
package net.minecraft.client.multiplayer;

import java.util.Locale;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension); }

    public void addParticle(ParticleOptions options, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed) {
        String type;
        if (options instanceof DustParticleOptions dust) {
            type = String.format("minecraft:dust color=%08X scale=%s", dust.color(), dust.scale());
        } else if (options instanceof DustColorTransitionOptions fade) {
            type = String.format("minecraft:dust_color_transition color=%08X to=%08X scale=%s",
                    fade.fromColor(), fade.toColor(), fade.scale());
        } else {
            type = String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey((ParticleType<?>) options));
        }
        System.out.printf(Locale.ROOT, "[particle] %s pos=(%.3f, %.3f, %.3f) vel=(%.3f, %.3f, %.3f)%n",
                type, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
