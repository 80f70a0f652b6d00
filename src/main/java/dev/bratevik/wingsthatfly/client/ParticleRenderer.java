package dev.bratevik.wingsthatfly.client;

import dev.bratevik.wingsthatfly.PlayerParticleConfig;
import dev.bratevik.wingsthatfly.WingsThatFlyConfig;
import dev.bratevik.wingsthatfly.network.WingsNetworking;

import java.util.Random;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side helpers for receiving SpawnTrailS2C packets and
 * checking whether the local player has mod-granted flight.
 *
 * Packets from other players are only spawned when the client config
 * has showOthersParticles enabled; the local player's own packets are
 * always spawned.
 */
public class ParticleRenderer {

    private static final Random RANDOM = new Random();

    /**
     * Called when a SpawnTrailS2C packet arrives.
     * Spawns the packet's count of particles in the packet's trail shape.
     */
    public static void handleSpawnPacket(WingsNetworking.SpawnTrailS2C pkt,
                                         LocalPlayer localPlayer,
                                         ClientLevel level) {
        UUID sourceId = pkt.sourceUUID();

        // Ignore other players' packets if the local player opted out of seeing them
        if (!sourceId.equals(localPlayer.getUUID())
                && !WingsThatFlyConfig.get().showOthersParticles) return;

        // A null result means the type string could not become spawnable options, so the whole
        // packet is dropped.
        ParticleOptions options = buildOptions(pkt);
        if (options == null) return;

        // Clamped, not rejected: a negative ordinal picks the first shape, one past the end picks
        // the last.
        PlayerParticleConfig.TrailShape shape = PlayerParticleConfig.TrailShape.values()[
                Math.max(0, Math.min(pkt.shapeOrdinal(), PlayerParticleConfig.TrailShape.values().length - 1))];

        // A count of zero or less spawns nothing. Each offset is added to the packet centre.
        for (int i = 0; i < pkt.count(); i++) {
            double[] p = computeParticle(shape, i, pkt.count(),
                    pkt.motionX(), pkt.motionY(), pkt.motionZ(),
                    pkt.spiralAngle(), pkt.speed());
            level.addParticle(options, pkt.cx() + p[0], pkt.cy() + p[1], pkt.cz() + p[2],
                    p[3], p[4], p[5]);
        }
    }

    /**
     * True when a player outside creative and spectator mode wears a glider
     * chest item and either may fly or is currently fall-flying.
     */
    public static boolean hasModGrantedFlight(LocalPlayer player) {
        // Creative and spectator players fly without the mod, so they never count.
        if (player.isCreative() || player.isSpectator()) return false;

        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.isEmpty() || !chest.has(DataComponents.GLIDER)) return false;

        return player.getAbilities().mayfly || player.isFallFlying();
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static ParticleOptions buildOptions(WingsNetworking.SpawnTrailS2C pkt) {
        Identifier id = Identifier.tryParse(pkt.particleType());
        if (id == null) return null;

        int packed = packColor(pkt.colorR(), pkt.colorG(), pkt.colorB());

        // Dust types need colour parameters, so they are built here. The registry lookup below can
        // only return parameterless types.
        if (id.toString().equals("minecraft:dust")) {
            return new DustParticleOptions(packed, pkt.colorSize());
        }
        if (id.toString().equals("minecraft:dust_color_transition")) {
            // Opaque white, all bits set. The transition fades from the packet colour to white.
            int white = (255 << 24) | (255 << 16) | (255 << 8) | 255;
            return new DustColorTransitionOptions(packed, white, pkt.colorSize());
        }

        ParticleType<?> typeObj = BuiltInRegistries.PARTICLE_TYPE.getValue(id);
        if (typeObj instanceof SimpleParticleType spt) return spt;
        return null;
    }

    /**
     * ARGB with alpha fixed at 255. Each channel is clamped first so it cannot spill into the next
     * byte: r=300, g=-5, b=128 packs to 0xFFFF0080.
     */
    private static int packColor(int r, int g, int b) {
        return (255 << 24)
                | (Math.max(0, Math.min(255, r)) << 16)
                | (Math.max(0, Math.min(255, g)) << 8)
                | Math.max(0, Math.min(255, b));
    }

    /**
     * Returns {relX, relY, relZ, velX, velY, velZ} for one particle
     * at the given shape, index, and total count.
     */
    private static double[] computeParticle(PlayerParticleConfig.TrailShape shape,
                                             int index, int total,
                                             float mx, float my, float mz,
                                             float spiralAngle, float speed) {
        // A switch expression over the enum must cover every constant, so a new TrailShape will
        // not compile until it gets a case here.
        return switch (shape) {
            case SPHERE -> sphere(speed);
            case SPIRAL -> spiral(index, total, spiralAngle, speed);
            case WAKE   -> wake(mx, my, mz, speed);
            case COMET  -> comet(index, total, mx, my, mz, speed);
        };
    }

    /** Shell particle fired in a random direction from the player with radial velocity. */
    private static double[] sphere(float speed) {
        double dx = (RANDOM.nextDouble() - 0.5) * 2.0;
        double dy = (RANDOM.nextDouble() - 0.5) * 2.0;
        double dz = (RANDOM.nextDouble() - 0.5) * 2.0;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Guards the division when all three samples land near zero.
        if (len < 0.001) { dx = 1; len = 1; }
        // Shell radius 0.30 to 0.65. Velocity follows the same unit direction at 0.4 to 1.0 times
        // speed.
        double r = 0.30 + RANDOM.nextDouble() * 0.35;
        dx = dx / len * r; dy = dy / len * r; dz = dz / len * r;
        double s = speed * (0.4 + RANDOM.nextDouble() * 0.6);
        return new double[]{ dx, dy, dz, dx/r*s, dy/r*s, dz/r*s };
    }

    /**
     * Particle distributed evenly around the horizontal plane.
     * Uses the packet's base angle as the starting rotation.
     */
    private static double[] spiral(int index, int total, float baseAngle, float speed) {
        // Particles sit 2π/total apart, so total 4 gives 90° steps from baseAngle. Math.max keeps
        // total 0 from dividing by zero.
        double a = baseAngle + (2 * Math.PI * index / Math.max(1, total));
        double r = 0.8;
        double cos = Math.cos(a), sin = Math.sin(a);
        double dy = (RANDOM.nextDouble() - 0.5) * 0.15;
        return new double[]{
            cos * r, dy, sin * r,
            cos * speed * 0.7,
            (RANDOM.nextDouble() - 0.5) * speed * 0.3,
            sin * speed * 0.7
        };
    }

    /**
     * Particle spread behind the player, opposite to the direction of motion.
     * When stationary, spawns randomly below and around the player.
     */
    private static double[] wake(float mx, float my, float mz, float speed) {
        // Motion below 0.005 counts as none, which also keeps the normalisation off near-zero
        // lengths.
        float len = (float) Math.sqrt(mx * mx + my * my + mz * mz);
        if (len < 0.005f) {
            // Stationary — random lower-hemisphere fallback
            double angle = RANDOM.nextDouble() * 2 * Math.PI;
            // A horizontal radius of 0.3 to 0.9. The particle sits 0.15 to 0.40 below centre.
            double radius = 0.3 + RANDOM.nextDouble() * 0.6;
            return new double[]{
                Math.cos(angle) * radius, -0.15 - RANDOM.nextDouble() * 0.25, Math.sin(angle) * radius,
                Math.cos(angle) * speed * 0.4, -speed * 0.5, Math.sin(angle) * speed * 0.4
            };
        }
        // Direction opposite to movement
        double nx = -mx / len, ny = -my / len, nz = -mz / len;
        double d = 0.3 + RANDOM.nextDouble() * 1.7; // distance 0.3–2.0 blocks behind
        double s = 0.12;
        return new double[]{
            nx * d + (RANDOM.nextDouble() - 0.5) * s,
            ny * d + (RANDOM.nextDouble() - 0.5) * s,
            nz * d + (RANDOM.nextDouble() - 0.5) * s,
            nx * speed * 1.3, ny * speed * 1.3, nz * speed * 1.3
        };
    }

    /**
     * Particle streaming behind the player in the opposite direction of motion.
     * Particles are spaced along the tail axis; later indices go further back.
     */
    private static double[] comet(int index, int total, float mx, float my, float mz, float speed) {
        float len = (float) Math.sqrt(mx * mx + my * my + mz * mz);
        double nx, ny, nz;
        if (len < 0.005f) {
            // With no motion the tail hangs straight down.
            nx = 0; ny = -1; nz = 0;
        } else {
            nx = -mx / len; ny = -my / len; nz = -mz / len;
        }
        // t runs from 0 at the first index to 1 at the last. With total 5, d is 0, 0.75, 1.5, 2.25
        // and 3. A lone particle sits mid-tail at 1.5.
        double t = (total <= 1) ? 0.5 : (double) index / (total - 1);
        double d = t * 3.0;
        // Jitter shrinks from ±0.025 at the head to none at the tail tip.
        double spread = 0.05 * (1 - t);
        return new double[]{
            nx * d + (RANDOM.nextDouble() - 0.5) * spread,
            ny * d + (RANDOM.nextDouble() - 0.5) * spread,
            nz * d + (RANDOM.nextDouble() - 0.5) * spread,
            nx * speed * 1.5, ny * speed * 1.5, nz * speed * 1.5
        };
    }
}
