package dev.bratevik.wingsthatfly;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Single shared settings object, stored as pretty-printed JSON in wingsthatfly.json in the Fabric
 * config directory.
 */
public class WingsThatFlyConfig {

    // --- Singleton ---
    private static WingsThatFlyConfig INSTANCE;
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("wingsthatfly.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // --- Flight & Durability ---
    /** Master toggle for flight */
    public boolean enabled = true;
    /** Extra durability drained per second while flying (0 = vanilla behavior) */
    public int durabilityLossPerSecond = 0;
    /** Show wings on player back (visual only) */
    public boolean showWings = true;
    /** Whether elytra durability decreases while gliding */
    public GlideDurability glideDurability = GlideDurability.VANILLA;
    public boolean fallDamageAfterFlight = true;
    /** Flight speed multiplier (1.0 = vanilla) */
    public float flightSpeedMultiplier = 1.0f;

    // --- Boost ---
    public boolean boostEnabled = false;
    /** Speed multiplier when boosting (e.g. 2.0, 5.0, 10.0) */
    public float boostSpeedMultiplier = 2.0f;
    /** Extra durability drained per second while boosting */
    public int boostDurabilityPerSecond = 3;

    // --- Altitude Ceiling ---
    public boolean altitudeLimitEnabled = false;
    /** Y level where ceiling begins */
    public int altitudeLimit = 256;
    /** Blocks below the limit where upward movement slows down */
    public int altitudeSlowdownRange = 15;

    // --- Stamina ---
    public boolean staminaEnabled = false;
    /** Maximum stamina pool */
    public float staminaMax = 100.0f;
    /** Stamina drained per second */
    public float staminaDrainPerSecond = 5.0f;
    /** Stamina recharged per second */
    public float staminaRechargePerSecond = 15.0f;

    // --- Dimension Restriction ---
    /** Dimension IDs where flight is disabled (e.g. "minecraft:the_nether") */
    public List<String> disabledDimensions = new ArrayList<>();

    // --- Equip Cooldown ---
    public int equipCooldownSeconds = 3;

    // --- Particles (main) ---
    public boolean showOthersParticles = true;
    /**
     * The client overwrites the fields from here to offsetZ with the server's particle
     * preferences.
     */
    public boolean showParticles = false;
    public String particleType = "minecraft:cloud";
    public float particleFrequency = 2.0f;
    public float particleSpeed = 0.05f;
    public int particleCount = 3;
    public int colorR = 255;
    public int colorG = 255;
    public int colorB = 255;
    public float colorSize = 1.0f;
    public int trailShapeOrdinal = 0;
    public int particleModeOrdinal = 0;

    // --- Particles (accent) ---
    public boolean showAccentParticle = false;
    public String accentParticleType = "minecraft:flame";
    public int accentCount = 1;
    public float accentRatio = 0.3f;
    public int accentColorR = 255;
    public int accentColorG = 100;
    public int accentColorB = 50;
    public float accentColorSize = 1.0f;
    public int accentModeOrdinal = 0;

    // --- Particle Offset ---
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float offsetZ = 0.0f;

    // --- Singleton access ---
    public static WingsThatFlyConfig get() {
        // Loads lazily on first access. Later calls return the same instance until load() is
        // called again.
        if (INSTANCE == null) {
            load();
        }
        return INSTANCE;
    }

    // --- Load / Save ---
    public static void load() {
        File file = PATH.toFile();
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                WingsThatFlyConfig loaded = GSON.fromJson(reader, WingsThatFlyConfig.class);
                // A missing field keeps its default, but an explicit null in the file would leave
                // the list null. Replace it so callers can iterate without a null check.
                if (loaded != null && loaded.disabledDimensions == null) {
                    loaded.disabledDimensions = new ArrayList<>();
                }
                // Gson returns null for an empty file, so fall back to defaults.
                INSTANCE = loaded != null ? loaded : new WingsThatFlyConfig();
            } catch (IOException | JsonParseException e) {
                // Uses defaults without rewriting the file, so the unreadable file stays on disk.
                WingsThatFly.LOGGER.error("Failed to load config, using defaults", e);
                INSTANCE = new WingsThatFlyConfig();
            }
        } else {
            INSTANCE = new WingsThatFlyConfig();
            // First run: writes the defaults so the file exists for editing.
            save();
        }
    }

    public static void save() {
        try (Writer writer = new FileWriter(PATH.toFile())) {
            GSON.toJson(INSTANCE, writer);
        } catch (IOException e) {
            WingsThatFly.LOGGER.error("Failed to save config", e);
        }
    }

    // --- Enum ---
    public enum GlideDurability {
        /**
         * Gson stores the constant name, not this label. Labels can change freely, but renaming a
         * constant breaks saved files.
         */
        VANILLA("Vanilla (1/sec)"),
        MODIFIER("Use Modifier"),
        OFF("Off");

        private final String label;
        GlideDurability(String label) { this.label = label; }
        @Override public String toString() { return label; }
    }
}
