/*
 * Holds one player's flight switch and wisp particle settings, read lazily from a per-player JSON
 * file in the mod's config folder and cached by UUID. get calls load only when the UUID has no
 * cache entry and then hands back that same shared instance until evict drops it. After that the
 * next get reads the file again. Field edits made through the cached instance reach disk only when
 * save writes the whole object back as pretty-printed JSON. The two packed-color methods combine
 * the clamped RGB fields into one opaque ARGB int.
 */
package dev.bratevik.wingsthatfly;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Per-player wisp particle preferences.
 * Stored in config/wingsthatfly/players/<uuid>.json
 */
public class PlayerParticleConfig {

    // ── Enums ──────────────────────────────────────────────────────────────────

    public enum TrailShape {
        /**
         * spawnBurst sends the ordinal of these constants as the trail shape in its packets, so
         * reordering them changes the number sent for each shape.
         */
        SPHERE, SPIRAL, WAKE, COMET;
        /**
         * Display label only; Gson writes and reads enum constants by name, so changing these
         * strings does not affect saved files.
         */
        @Override public String toString() {
            return switch (this) {
                case SPHERE -> "Sphere";
                case SPIRAL -> "Spiral";
                case WAKE   -> "Wake";
                case COMET  -> "Comet";
            };
        }
    }

    /**
     * modeMatches tests this against the player's current state: BOTH always passes, FLIGHT_ONLY
     * needs ability flying, GLIDE_ONLY needs fall-flying.
     */
    public enum ParticleMode {
        BOTH, FLIGHT_ONLY, GLIDE_ONLY;
        @Override public String toString() {
            return switch (this) {
                case BOTH        -> "Both";
                case FLIGHT_ONLY -> "Flight Only";
                case GLIDE_ONLY  -> "Glide Only";
            };
        }
    }

    // ── Fields ─────────────────────────────────────────────────────────────────

    /** Whether this player's wings are used for flight at all. */
    public boolean flightEnabled = true;

    public boolean showParticles           = false;
    public String  particleType            = "minecraft:cloud";
    /**
     * Bursts per second: tickParticles adds particleFrequency / 20 to a per-player timer each
     * tick, so 2.0 gives one burst every 10 ticks and 0 gives none.
     */
    public float   particleFrequency       = 2.0f;
    public float   particleSpeed           = 0.05f;
    public int     particleCount           = 3;
    public int     colorR = 255, colorG = 255, colorB = 255;
    public float   colorSize               = 1.0f;
    public TrailShape  trailShape          = TrailShape.SPHERE;
    public ParticleMode particleMode       = ParticleMode.BOTH;

    // ── Accent / highlight particle ────────────────────────────────────────────
    public boolean        showAccentParticle     = false;
    public String         accentParticleType     = "minecraft:flame";
    public int            accentCount            = 1;
    /**
     * Chance per burst that an accent packet is sent, compared against a random float in [0, 1):
     * 0.3 means about three bursts in ten, 1 or more means every burst, 0 or less means none.
     */
    public float          accentRatio            = 0.3f;
    public int            accentColorR = 255, accentColorG = 100, accentColorB = 50;
    public float          accentColorSize        = 1.0f;
    public ParticleMode   accentMode             = ParticleMode.BOTH;

    // ── Offsets ────────────────────────────────────────────────────────────────
    public float offsetX = 0f, offsetY = 0f, offsetZ = 0f;

    // ── Cache & persistence ───────────────────────────────────────────────────

    private static final Map<UUID, PlayerParticleConfig> CACHE = new ConcurrentHashMap<>();
    /**
     * Resolved once when the class loads; load and save both build file paths from it.
     */
    private static final Path DIR = FabricLoader.getInstance()
            .getConfigDir().resolve("wingsthatfly").resolve("players");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The result is shared, so callers that change fields change them for every later caller until
     * evict, and the changes persist only if save is called.
     */
    public static PlayerParticleConfig get(UUID uuid) {
        return CACHE.computeIfAbsent(uuid, PlayerParticleConfig::load);
    }

    /**
     * Drops the cached instance without saving it; any unsaved field changes are lost and the next
     * get rereads the file.
     */
    public static void evict(UUID uuid) { CACHE.remove(uuid); }

    /**
     * A missing file, an I/O failure, malformed JSON or an empty file all yield defaults. Absent
     * JSON fields keep their initializer values, and so do enum fields whose name is unknown.
     */
    private static PlayerParticleConfig load(UUID uuid) {
        // The file name is the UUID's string form plus ".json".
        Path p = DIR.resolve(uuid + ".json");
        if (Files.exists(p)) {
            try (Reader r = new FileReader(p.toFile())) {
                PlayerParticleConfig cfg = GSON.fromJson(r, PlayerParticleConfig.class);
                // Gson reads an unknown enum name as null; bursts and the sync would dereference it.
                if (cfg != null && cfg.trailShape == null)   cfg.trailShape   = TrailShape.SPHERE;
                if (cfg != null && cfg.particleMode == null) cfg.particleMode = ParticleMode.BOTH;
                if (cfg != null && cfg.accentMode == null)   cfg.accentMode   = ParticleMode.BOTH;
                // Gson returns null when the reader holds no JSON at all, so an empty file falls
                // back to a fresh default instance.
                return cfg != null ? cfg : new PlayerParticleConfig();
            } catch (IOException | JsonParseException e) {
                WingsThatFly.LOGGER.warn("Failed to load particle prefs for {}", uuid, e);
            }
        }
        // Reached when the file does not exist or when reading or parsing it failed.
        return new PlayerParticleConfig();
    }

    public void save(UUID uuid) {
        try {
            Files.createDirectories(DIR);
            // FileWriter truncates an existing file, so the JSON fully replaces the old contents.
            try (Writer w = new FileWriter(DIR.resolve(uuid + ".json").toFile())) {
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            WingsThatFly.LOGGER.warn("Failed to save particle prefs for {}", uuid, e);
        }
    }

    /**
     * Shifts bind tighter than the ors, so each clamped channel lands in its own byte: R=300,
     * G=-5, B=128 clamp to 255, 0 and 128, giving 0xFFFF0080.
     */
    public int packedColor()       { return 0xFF000000 | clamp(colorR) << 16 | clamp(colorG) << 8 | clamp(colorB); }
    public int packedAccentColor() { return 0xFF000000 | clamp(accentColorR) << 16 | clamp(accentColorG) << 8 | clamp(accentColorB); }

    private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }
}
