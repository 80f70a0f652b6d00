/*
 * Defines the four custom payloads this mod exchanges, each with a hand-written StreamCodec, and
 * the server-side handling of the client's preference packet. register() binds every payload type
 * to its direction and codec, and installs a receiver that moves work onto the server thread. That
 * receiver validates particle ids against the registry, clamps numbers, maps ordinals to enums
 * with defaults, then writes and saves the player's PlayerParticleConfig. syncPacket reads that
 * same stored config back out as a ParticlePrefsS2C, and SpawnTrailS2C carries one burst of trail
 * particles to clients, where ParticleRenderer draws it.
 */
package dev.bratevik.wingsthatfly.network;

import dev.bratevik.wingsthatfly.PlayerParticleConfig;
import dev.bratevik.wingsthatfly.WingsThatFly;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Static members only; it holds no per-instance state, and the config it reads and writes lives in
 * PlayerParticleConfig keyed by player UUID.
 */
public class WingsNetworking {

    // Client → Server: the player's particle preferences.
    public record ParticlePrefsC2S(
            boolean showParticles,
            String particleType,
            float particleFrequency,
            float particleSpeed,
            int particleCount,
            int colorR, int colorG, int colorB,
            float colorSize,
            int trailShapeOrdinal,
            int particleModeOrdinal,
            boolean showAccentParticle,
            String accentParticleType,
            int accentCount,
            float accentRatio,
            int accentColorR, int accentColorG, int accentColorB,
            float accentColorSize,
            int accentModeOrdinal,
            float offsetX, float offsetY, float offsetZ
    ) implements CustomPacketPayload {

        /**
         * Channel id under the mod namespace; the C2S and S2C preference payloads use different
         * paths so each can be registered for its own direction.
         */
        public static final Type<ParticlePrefsC2S> TYPE =
                new Type<>(Identifier.fromNamespaceAndPath(WingsThatFly.MOD_ID, "particle_prefs_c2s"));

        /**
         * The writer and reader must list fields in the same order with the same encodings. The
         * reader depends on Java evaluating constructor arguments left to right, so argument order
         * must match both the write order and the record component order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ParticlePrefsC2S> CODEC =
                StreamCodec.of(
                        (buf, p) -> {
                            // Field order from here down is the wire format; inserting a field
                            // means editing the record, this writer and the reader together.
                            buf.writeBoolean(p.showParticles());
                            // Strings are written length-prefixed as UTF-8; readUtf on the other
                            // side applies its default maximum length.
                            buf.writeUtf(p.particleType());
                            buf.writeFloat(p.particleFrequency());
                            buf.writeFloat(p.particleSpeed());
                            // VarInt keeps small non-negative values such as counts and colour
                            // channels to one byte; a negative int still encodes, but takes five
                            // bytes.
                            buf.writeVarInt(p.particleCount());
                            // Colour channels are not range-checked here; the server receiver
                            // clamps them to 0–255.
                            buf.writeVarInt(p.colorR());
                            buf.writeVarInt(p.colorG());
                            buf.writeVarInt(p.colorB());
                            buf.writeFloat(p.colorSize());
                            // Enums travel as raw ordinals, so reordering TrailShape or
                            // ParticleMode constants changes what an old number means; the
                            // receiver maps out-of-range values to a default.
                            buf.writeVarInt(p.trailShapeOrdinal());
                            buf.writeVarInt(p.particleModeOrdinal());
                            buf.writeBoolean(p.showAccentParticle());
                            buf.writeUtf(p.accentParticleType());
                            buf.writeVarInt(p.accentCount());
                            buf.writeFloat(p.accentRatio());
                            buf.writeVarInt(p.accentColorR());
                            buf.writeVarInt(p.accentColorG());
                            buf.writeVarInt(p.accentColorB());
                            buf.writeFloat(p.accentColorSize());
                            buf.writeVarInt(p.accentModeOrdinal());
                            // Offsets are the last three fields, written as floats in x, y, z
                            // order.
                            buf.writeFloat(p.offsetX());
                            buf.writeFloat(p.offsetY());
                            buf.writeFloat(p.offsetZ());
                        },
                        buf -> new ParticlePrefsC2S(
                                buf.readBoolean(), buf.readUtf(),
                                buf.readFloat(), buf.readFloat(), buf.readVarInt(),
                                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readFloat(),
                                buf.readVarInt(), buf.readVarInt(),
                                buf.readBoolean(), buf.readUtf(), buf.readVarInt(), buf.readFloat(),
                                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readFloat(),
                                buf.readVarInt(),
                                buf.readFloat(), buf.readFloat(), buf.readFloat()
                        )
                );

        /**
         * Returning TYPE lets the networking layer pick the codec registered for this id.
         */
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // Server → Client: the server's stored particle preferences for a player.
    public record ParticlePrefsS2C(
            boolean showParticles,
            String particleType,
            float particleFrequency,
            float particleSpeed,
            int particleCount,
            int colorR, int colorG, int colorB,
            float colorSize,
            int trailShapeOrdinal,
            int particleModeOrdinal,
            boolean showAccentParticle,
            String accentParticleType,
            int accentCount,
            float accentRatio,
            int accentColorR, int accentColorG, int accentColorB,
            float accentColorSize,
            int accentModeOrdinal,
            float offsetX, float offsetY, float offsetZ
    ) implements CustomPacketPayload {

        /**
         * Separate id from the C2S payload even though the fields are the same, because each id is
         * registered in a single direction.
         */
        public static final Type<ParticlePrefsS2C> TYPE =
                new Type<>(Identifier.fromNamespaceAndPath(WingsThatFly.MOD_ID, "particle_prefs_s2c"));

        /**
         * Byte layout is identical to ParticlePrefsC2S's codec; if a preference field is added,
         * both codecs and syncPacket must change in step.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ParticlePrefsS2C> CODEC =
                StreamCodec.of(
                        (buf, p) -> {
                            buf.writeBoolean(p.showParticles());
                            buf.writeUtf(p.particleType());
                            buf.writeFloat(p.particleFrequency());
                            buf.writeFloat(p.particleSpeed());
                            buf.writeVarInt(p.particleCount());
                            buf.writeVarInt(p.colorR());
                            buf.writeVarInt(p.colorG());
                            buf.writeVarInt(p.colorB());
                            buf.writeFloat(p.colorSize());
                            buf.writeVarInt(p.trailShapeOrdinal());
                            buf.writeVarInt(p.particleModeOrdinal());
                            buf.writeBoolean(p.showAccentParticle());
                            buf.writeUtf(p.accentParticleType());
                            buf.writeVarInt(p.accentCount());
                            buf.writeFloat(p.accentRatio());
                            buf.writeVarInt(p.accentColorR());
                            buf.writeVarInt(p.accentColorG());
                            buf.writeVarInt(p.accentColorB());
                            buf.writeFloat(p.accentColorSize());
                            buf.writeVarInt(p.accentModeOrdinal());
                            buf.writeFloat(p.offsetX());
                            buf.writeFloat(p.offsetY());
                            buf.writeFloat(p.offsetZ());
                        },
                        buf -> new ParticlePrefsS2C(
                                buf.readBoolean(), buf.readUtf(),
                                buf.readFloat(), buf.readFloat(), buf.readVarInt(),
                                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readFloat(),
                                buf.readVarInt(), buf.readVarInt(),
                                buf.readBoolean(), buf.readUtf(), buf.readVarInt(), buf.readFloat(),
                                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readFloat(),
                                buf.readVarInt(),
                                buf.readFloat(), buf.readFloat(), buf.readFloat()
                        )
                );

        /**
         * Links this record to the clientbound registration made in register().
         */
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // Server → Client: spawns `count` trail particles around (cx, cy, cz) for the source player.
    // shapeOrdinal lets the client compute positions and velocities for the chosen trail shape.
    public record SpawnTrailS2C(
            UUID sourceUUID,
            boolean isAccent,
            String particleType,
            int colorR, int colorG, int colorB,
            float colorSize,
            double cx, double cy, double cz,
            float motionX, float motionY, float motionZ,
            float spiralAngle,
            int count,
            float speed,
            int shapeOrdinal
    ) implements CustomPacketPayload {

        /**
         * Id for the per-burst trail packet, registered clientbound only.
         */
        public static final Type<SpawnTrailS2C> TYPE =
                new Type<>(Identifier.fromNamespaceAndPath(WingsThatFly.MOD_ID, "spawn_trail"));

        /**
         * Reader order mirrors the writer, with the UUID rebuilt from its two halves first.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SpawnTrailS2C> CODEC =
                StreamCodec.of(
                        (buf, p) -> {
                            // A UUID is sent as two longs, most significant first; new
                            // UUID(readLong(), readLong()) relies on left-to-right argument
                            // evaluation to restore the halves in that order.
                            buf.writeLong(p.sourceUUID().getMostSignificantBits());
                            buf.writeLong(p.sourceUUID().getLeastSignificantBits());
                            buf.writeBoolean(p.isAccent());
                            buf.writeUtf(p.particleType());
                            buf.writeVarInt(p.colorR());
                            buf.writeVarInt(p.colorG());
                            buf.writeVarInt(p.colorB());
                            buf.writeFloat(p.colorSize());
                            // Burst centre uses doubles for full world-coordinate precision, while
                            // motion, angle and speed are sent as floats.
                            buf.writeDouble(p.cx());
                            buf.writeDouble(p.cy());
                            buf.writeDouble(p.cz());
                            buf.writeFloat(p.motionX());
                            buf.writeFloat(p.motionY());
                            buf.writeFloat(p.motionZ());
                            // ParticleRenderer.spiral adds this angle, in radians, to each
                            // particle's evenly spaced offset of 2π·index/count.
                            buf.writeFloat(p.spiralAngle());
                            // The client loops exactly this many times, spawning one particle per
                            // iteration.
                            buf.writeVarInt(p.count());
                            buf.writeFloat(p.speed());
                            // On the client this ordinal is clamped into the TrailShape range
                            // rather than replaced by a default, so an out-of-range value maps to
                            // the last shape and a negative one to the first.
                            buf.writeVarInt(p.shapeOrdinal());
                        },
                        buf -> new SpawnTrailS2C(
                                new UUID(buf.readLong(), buf.readLong()),
                                buf.readBoolean(), buf.readUtf(),
                                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readFloat(),
                                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                                buf.readVarInt(), buf.readFloat(),
                                buf.readVarInt()
                        )
                );

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // Server → Client: tells the client to open the wings menu.
    public record OpenMenuS2C() implements CustomPacketPayload {

        /**
         * Carries no data; receiving the type alone is the instruction.
         */
        public static final Type<OpenMenuS2C> TYPE =
                new Type<>(Identifier.fromNamespaceAndPath(WingsThatFly.MOD_ID, "open_menu"));

        /**
         * The codec writes nothing and reads nothing, so the packet body is empty.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenMenuS2C> CODEC =
                StreamCodec.of((buf, p) -> {}, buf -> new OpenMenuS2C());

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // Registers the payload types and the server-side preferences receiver.

    public static void register() {
        // Preferences are registered serverbound only, so only clients can send them.
        PayloadTypeRegistry.serverboundPlay().register(ParticlePrefsC2S.TYPE, ParticlePrefsC2S.CODEC);
        // The three server-to-client payloads are registered clientbound; a type registered in
        // only one direction can only be sent that way.
        PayloadTypeRegistry.clientboundPlay().register(ParticlePrefsS2C.TYPE, ParticlePrefsS2C.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SpawnTrailS2C.TYPE,    SpawnTrailS2C.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenMenuS2C.TYPE,      OpenMenuS2C.CODEC);

        // Global receiver, so it handles this payload from every connected player.
        ServerPlayNetworking.registerGlobalReceiver(ParticlePrefsC2S.TYPE, (payload, context) -> {
            // The handler runs off the main server thread; execute() queues the config update onto
            // the server thread before any player state or config is touched.
            context.server().execute(() -> {
                ServerPlayer player = context.player();
                var uuid = player.getUUID();

                // Validate string fields before storing
                String type       = validateParticle(payload.particleType(),        "minecraft:cloud");
                // An unknown or malformed id is replaced rather than the whole packet being
                // rejected: the main type falls back to cloud and the accent type to flame.
                String accentType = validateParticle(payload.accentParticleType(), "minecraft:flame");

                // The config object returned here is updated one field at a time and persisted
                // only by the save call at the end.
                var cfg = PlayerParticleConfig.get(uuid);
                cfg.showParticles       = payload.showParticles();
                cfg.particleType        = type;
                // Frequency is kept within 0.1–20; a client value of 50 is stored as 20.
                cfg.particleFrequency   = clamp(payload.particleFrequency(),    0.1f,  20f);
                cfg.particleSpeed       = clamp(payload.particleSpeed(),        0f,    5f);
                // Count is kept within 1–100, so 0 becomes 1 and 500 becomes 100.
                cfg.particleCount       = clamp(payload.particleCount(),        1,     100);
                // Each colour channel is clamped to 0–255, so −10 is stored as 0 and 300 as 255.
                cfg.colorR              = clamp(payload.colorR(),               0,     255);
                cfg.colorG              = clamp(payload.colorG(),               0,     255);
                cfg.colorB              = clamp(payload.colorB(),               0,     255);
                // Dust size is kept within 0.5–4.
                cfg.colorSize           = clamp(payload.colorSize(),            0.5f,  4f);
                // Unlike the client's clamping, an invalid ordinal such as −1 or one past the last
                // constant becomes SPHERE here.
                cfg.trailShape          = safeEnum(PlayerParticleConfig.TrailShape.values(),
                                               payload.trailShapeOrdinal(), PlayerParticleConfig.TrailShape.SPHERE);
                // An invalid mode ordinal becomes BOTH; the accent mode below uses the same
                // fallback.
                cfg.particleMode        = safeEnum(PlayerParticleConfig.ParticleMode.values(),
                                               payload.particleModeOrdinal(), PlayerParticleConfig.ParticleMode.BOTH);
                cfg.showAccentParticle  = payload.showAccentParticle();
                cfg.accentParticleType  = accentType;
                cfg.accentCount         = clamp(payload.accentCount(),          1,     100);
                // The accent ratio is treated as a fraction and clamped to 0–1.
                cfg.accentRatio         = clamp(payload.accentRatio(),          0f,    1f);
                cfg.accentColorR        = clamp(payload.accentColorR(),         0,     255);
                cfg.accentColorG        = clamp(payload.accentColorG(),         0,     255);
                cfg.accentColorB        = clamp(payload.accentColorB(),         0,     255);
                cfg.accentColorSize     = clamp(payload.accentColorSize(),      0.5f,  4f);
                cfg.accentMode          = safeEnum(PlayerParticleConfig.ParticleMode.values(),
                                               payload.accentModeOrdinal(), PlayerParticleConfig.ParticleMode.BOTH);
                // Each offset is clamped to ±5, so 8 becomes 5 and −12 becomes −5.
                cfg.offsetX             = clamp(payload.offsetX(),              -5f,   5f);
                cfg.offsetY             = clamp(payload.offsetY(),              -5f,   5f);
                cfg.offsetZ             = clamp(payload.offsetZ(),              -5f,   5f);
                // Saved only after every field is assigned, so the stored record reflects the
                // whole packet.
                cfg.save(uuid);
            });
        });

    }

    // Builds the S2C sync payload from the server's stored config for a player.
    public static ParticlePrefsS2C syncPacket(UUID uuid) {
        // Reads the current stored config and passes its fields in the constructor order the S2C
        // codec expects, with enums sent as ordinals.
        PlayerParticleConfig c = PlayerParticleConfig.get(uuid);
        return new ParticlePrefsS2C(
                c.showParticles, c.particleType, c.particleFrequency, c.particleSpeed, c.particleCount,
                c.colorR, c.colorG, c.colorB, c.colorSize,
                c.trailShape.ordinal(), c.particleMode.ordinal(),
                c.showAccentParticle, c.accentParticleType, c.accentCount, c.accentRatio,
                c.accentColorR, c.accentColorG, c.accentColorB, c.accentColorSize,
                c.accentMode.ordinal(),
                c.offsetX, c.offsetY, c.offsetZ
        );
    }

    // Validates a particle type string from a client packet.
    // Returns the input unchanged if it is a known particle type, else the fallback.
    private static String validateParticle(String input, String fallback) {
        // tryParse returns null for strings that are not valid identifiers, and that case falls
        // through to the fallback.
        Identifier id = Identifier.tryParse(input);
        // The original string is returned, not the parsed id: "cloud" parses as minecraft:cloud,
        // passes the registry check, and is stored as "cloud".
        return id != null && BuiltInRegistries.PARTICLE_TYPE.containsKey(id) ? input : fallback;
    }

    /**
     * Float clamp, for example clamp(7.5, 0, 5) gives 5 and clamp(−1, 0, 5) gives 0.
     */
    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Int overload, chosen by Java overload resolution when all three arguments are ints.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Maps an ordinal to an enum constant by index; with four values, ordinal 3 gives the last
     * constant and ordinal 4 gives the fallback.
     */
    private static <T> T safeEnum(T[] values, int ordinal, T fallback) {
        return (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : fallback;
    }
}
