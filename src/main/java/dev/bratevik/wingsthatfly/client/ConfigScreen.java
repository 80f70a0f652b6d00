/*
 * Builds the Cloth Config settings screen for the mod and wires each on-screen entry to a field of
 * the shared WingsThatFlyConfig instance. create() reads the current values once, when the screen
 * is built, and registers a save consumer per entry that writes the edited value back to that same
 * instance. When the user saves, the saving runnable persists the config and, only while a server
 * connection can accept it, sends the particle-related fields to the server in one
 * ParticlePrefsC2S packet. The entries are grouped into three categories, General, Gameplay and
 * Particles, which become the screen's tabs in the order they are created.
 */
package dev.bratevik.wingsthatfly.client;

import dev.bratevik.wingsthatfly.PlayerParticleConfig;
import dev.bratevik.wingsthatfly.WingsThatFlyConfig;
import dev.bratevik.wingsthatfly.network.WingsNetworking;

import java.util.LinkedHashSet;
import java.util.stream.Collectors;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Holds no state; everything lives in the config singleton and in the screen object that create()
 * returns.
 */
public class ConfigScreen {

    /**
     * Every entry shows the value cfg held at this moment, so edits made to the config elsewhere
     * while the screen is open are not reflected and are overwritten on save.
     */
    public static Screen create(Screen parent) {
        // Captured by every save consumer below; each lambda mutates this object, so nothing is
        // written to disk until the saving runnable calls save().
        WingsThatFlyConfig cfg = WingsThatFlyConfig.get();

        // The parent screen is the one the built screen returns to when it is closed or saved.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.literal("Wings That Fly"))
                .setSavingRunnable(() -> {
                    // Cloth Config calls each entry's save consumer before this runnable, so by
                    // this point cfg already holds the edited values and save() writes all of them
                    // together.
                    WingsThatFlyConfig.save();
                    // Outside a world (Mod Menu on the title screen) there is no server to tell.
                    if (!ClientPlayNetworking.canSend(WingsNetworking.ParticlePrefsC2S.TYPE)) return;
                    // Send the current particle prefs to the server after every config save in a world.
                    WingsThatFlyConfig saved = WingsThatFlyConfig.get();
                    // Arguments are positional and must stay in the order of the ParticlePrefsC2S
                    // constructor, since several neighbours share a type (for example the three
                    // int colour channels and the three float offsets), and a swap would still
                    // compile. Only particle fields are sent; flight, durability, altitude and
                    // stamina settings stay local in this screen. Enum settings travel as their
                    // stored ordinals.
                    ClientPlayNetworking.send(new WingsNetworking.ParticlePrefsC2S(
                            saved.showParticles, saved.particleType,
                            saved.particleFrequency, saved.particleSpeed, saved.particleCount,
                            saved.colorR, saved.colorG, saved.colorB, saved.colorSize,
                            saved.trailShapeOrdinal, saved.particleModeOrdinal,
                            saved.showAccentParticle, saved.accentParticleType, saved.accentCount,
                            saved.accentRatio, saved.accentColorR, saved.accentColorG,
                            saved.accentColorB, saved.accentColorSize, saved.accentModeOrdinal,
                            saved.offsetX, saved.offsetY, saved.offsetZ));
                });

        // One entry builder is shared by all categories; each start* call begins a separate,
        // independent entry.
        ConfigEntryBuilder e = builder.entryBuilder();

        // ── General ───────────────────────────────────────────────────────────
        ConfigCategory general = builder.getOrCreateCategory(Component.literal("General"));

        // Toggles cfg.enabled; defaults to true when the reset button is used.
        general.addEntry(e.startBooleanToggle(Component.literal("Flight Enabled"), cfg.enabled)
                .setDefaultValue(true)
                .setTooltip(Component.literal("Grants creative flight to players wearing an elytra. "
                        + "Particles and wing display work regardless of this setting."))
                .setSaveConsumer(v -> cfg.enabled = v)
                .build());

        // Integer slider clamped to 0–20, so the stored rate can never be negative or above 20
        // through this screen.
        general.addEntry(e.startIntSlider(Component.literal("Durability Loss / Second"),
                        cfg.durabilityLossPerSecond, 0, 20)
                .setDefaultValue(0)
                .setTooltip(Component.literal(
                        "Durability drained per second of active flight. 0 = none. "
                        + "Vanilla elytra glide uses 1/sec."))
                .setSaveConsumer(v -> cfg.durabilityLossPerSecond = v)
                .build());

        // The default of true is what the reset button applies; the field only changes on save.
        general.addEntry(e.startBooleanToggle(Component.literal("Show Wings"), cfg.showWings)
                .setDefaultValue(true)
                .setTooltip(Component.literal(
                        "Show your elytra wings while using mod-granted creative flight."))
                .setSaveConsumer(v -> cfg.showWings = v)
                .build());

        // The selector cycles through every constant of GlideDurability and stores the enum
        // itself, unlike the particle enums below, which are stored as ordinals.
        general.addEntry(e.<WingsThatFlyConfig.GlideDurability>startEnumSelector(
                        Component.literal("Glide Durability"),
                        WingsThatFlyConfig.GlideDurability.class, cfg.glideDurability)
                .setDefaultValue(WingsThatFlyConfig.GlideDurability.VANILLA)
                .setTooltip(Component.literal(
                        "Durability drain while elytra-gliding.\n"
                        + "Vanilla: 1/sec. Modifier: uses Durability Loss/Sec rate. Off: no drain."))
                .setSaveConsumer(v -> cfg.glideDurability = v)
                .build());

        // Stored as a plain boolean; a default of true means the reset button turns the protection
        // off.
        general.addEntry(e.startBooleanToggle(
                        Component.literal("Fall Damage After Flight"), cfg.fallDamageAfterFlight)
                .setDefaultValue(true)
                .setTooltip(Component.literal(
                        "When disabled, the fall immediately after stopping creative flight or "
                        + "elytra glide deals no damage."))
                .setSaveConsumer(v -> cfg.fallDamageAfterFlight = v)
                .build());

        // ── Gameplay ──────────────────────────────────────────────────────────
        ConfigCategory gameplay = builder.getOrCreateCategory(Component.literal("Gameplay"));

        // Float field bounded to 0.5–5.0; for example 2.0 doubles the flight speed stated in the
        // tooltip, from 0.05 to 0.10.
        gameplay.addEntry(e.startFloatField(Component.literal("Speed Multiplier"), cfg.flightSpeedMultiplier)
                .setDefaultValue(1.0f).setMin(0.5f).setMax(5.0f)
                .setTooltip(Component.literal(
                        "Creative flight speed multiplier. 1.0 = vanilla (0.05). 2.0 = twice as fast."))
                .setSaveConsumer(v -> cfg.flightSpeedMultiplier = v)
                .build());

        // Boost is off by default, so the two boost entries after it have a visible effect only
        // once this is enabled.
        gameplay.addEntry(e.startBooleanToggle(Component.literal("Boost Enabled"), cfg.boostEnabled)
                .setDefaultValue(false)
                .setTooltip(Component.literal(
                        "Allow sprinting while flying for a speed burst at extra durability cost."))
                .setSaveConsumer(v -> cfg.boostEnabled = v)
                .build());

        // Bounded to 1.0–10.0, so a boost can never slow flight below the base multiplier; with
        // Speed Multiplier 2.0 and this at 2.0, boosting gives four times the base speed.
        gameplay.addEntry(e.startFloatField(Component.literal("Boost Speed Multiplier"), cfg.boostSpeedMultiplier)
                .setDefaultValue(2.0f).setMin(1.0f).setMax(10.0f)
                .setTooltip(Component.literal(
                        "Speed multiplier applied on top of Speed Multiplier while boosting (sprint + fly)."))
                .setSaveConsumer(v -> cfg.boostSpeedMultiplier = v)
                .build());

        // Slider 0–20 with a default of 3; this is an extra per-second cost stacked on the normal
        // drain rather than a replacement for it.
        gameplay.addEntry(e.startIntSlider(Component.literal("Boost Durability / Second"),
                        cfg.boostDurabilityPerSecond, 0, 20)
                .setDefaultValue(3)
                .setTooltip(Component.literal(
                        "Extra durability drained per second while boosting. Added on top of normal drain."))
                .setSaveConsumer(v -> cfg.boostDurabilityPerSecond = v)
                .build());

        // The two altitude entries after this one are always shown and saved, whether or not this
        // toggle is on.
        gameplay.addEntry(e.startBooleanToggle(Component.literal("Altitude Limit"), cfg.altitudeLimitEnabled)
                .setDefaultValue(false)
                .setTooltip(Component.literal(
                        "Enable a configurable maximum flight height. "
                        + "Players slow down near the ceiling and are blocked at it."))
                .setSaveConsumer(v -> cfg.altitudeLimitEnabled = v)
                .build());

        // Slider limited to Y 64–512 with a default of 256; values outside this band cannot be
        // entered here.
        gameplay.addEntry(e.startIntSlider(Component.literal("Altitude Y Limit"), cfg.altitudeLimit, 64, 512)
                .setDefaultValue(256)
                .setTooltip(Component.literal(
                        "The Y coordinate ceiling. Flight is blocked above this height. "
                        + "Only active if Altitude Limit is enabled."))
                .setSaveConsumer(v -> cfg.altitudeLimit = v)
                .build());

        // Slider 0–64; with the defaults (ceiling 256, range 15) the slowdown zone described in
        // the tooltip starts at Y 241.
        gameplay.addEntry(e.startIntSlider(Component.literal("Altitude Slowdown Range"),
                        cfg.altitudeSlowdownRange, 0, 64)
                .setDefaultValue(15)
                .setTooltip(Component.literal(
                        "Blocks below the ceiling where upward velocity starts to decrease. "
                        + "0 = hard wall with no warning."))
                .setSaveConsumer(v -> cfg.altitudeSlowdownRange = v)
                .build());

        // ── Stamina ────────────────────────────────────────────────────────────
        gameplay.addEntry(e.startBooleanToggle(Component.literal("Stamina System"), cfg.staminaEnabled)
                .setDefaultValue(false)
                .setTooltip(Component.literal(
                        "Flight drains a stamina bar that recharges on the ground. "
                        + "Flight is disabled when empty."))
                .setSaveConsumer(v -> cfg.staminaEnabled = v)
                .build());

        // Lower bound of 10 keeps the maximum stamina above zero; up to 10000 is accepted.
        gameplay.addEntry(e.startFloatField(Component.literal("Stamina Max"), cfg.staminaMax)
                .setDefaultValue(100.0f).setMin(10.0f).setMax(10000.0f)
                .setTooltip(Component.literal("Maximum stamina. Higher values allow longer flight before depletion."))
                .setSaveConsumer(v -> cfg.staminaMax = v)
                .build());

        // A drain of 0 is allowed; with the defaults (max 100, drain 5) a full bar lasts 20
        // seconds of flight.
        gameplay.addEntry(e.startFloatField(Component.literal("Stamina Drain / Second"), cfg.staminaDrainPerSecond)
                .setDefaultValue(5.0f).setMin(0.0f).setMax(100.0f)
                .setTooltip(Component.literal("Stamina units lost per second while actively flying or gliding."))
                .setSaveConsumer(v -> cfg.staminaDrainPerSecond = v)
                .build());

        // With the defaults (recharge 15, max 100) an empty bar refills in about 6.7 seconds on
        // the ground.
        gameplay.addEntry(e.startFloatField(Component.literal("Stamina Recharge / Second"), cfg.staminaRechargePerSecond)
                .setDefaultValue(15.0f).setMin(0.0f).setMax(100.0f)
                .setTooltip(Component.literal(
                        "Stamina units recovered per second while on the ground and not flying. "
                        + "Full stamina required to resume flight after depletion."))
                .setSaveConsumer(v -> cfg.staminaRechargePerSecond = v)
                .build());

        // Whole seconds 0–60, default 3; 0 removes the cooldown.
        gameplay.addEntry(e.startIntSlider(Component.literal("Equip Cooldown (sec)"),
                        cfg.equipCooldownSeconds, 0, 60)
                .setDefaultValue(3)
                .setTooltip(Component.literal(
                        "Seconds after removing elytra before re-equipping grants mod flight again. "
                        + "Prevents rapid toggling."))
                .setSaveConsumer(v -> cfg.equipCooldownSeconds = v)
                .build());

        // ── Particles ─────────────────────────────────────────────────────────
        ConfigCategory particles = builder.getOrCreateCategory(Component.literal("Particles"));

        // The only particle setting that is not sent to the server in the saving runnable's
        // packet.
        particles.addEntry(e.startBooleanToggle(
                        Component.literal("Show Others' Particles"), cfg.showOthersParticles)
                .setDefaultValue(true)
                .setTooltip(Component.literal(
                        "Show particle trails from other players. Purely client-side — does not affect what others see."))
                .setSaveConsumer(v -> cfg.showOthersParticles = v)
                .build());

        // ── Primary particle ──────────────────────────────────────────────────
        particles.addEntry(e.startBooleanToggle(Component.literal("Show Particles"), cfg.showParticles)
                .setDefaultValue(false)
                .setTooltip(Component.literal("Spawn a particle trail around you while flying."))
                .setSaveConsumer(v -> cfg.showParticles = v)
                .build());

        // Collects the registry ids of every particle type that needs no extra options
        // (SimpleParticleType), as strings such as minecraft:cloud, sorted alphabetically. The
        // LinkedHashSet keeps that sorted order for the dropdown and drops any duplicates.
        LinkedHashSet<String> particleIds = BuiltInRegistries.PARTICLE_TYPE.stream()
                .filter(pt -> pt instanceof SimpleParticleType)
                .map(pt -> BuiltInRegistries.PARTICLE_TYPE.getKey(pt).toString())
                .sorted()
                .collect(Collectors.toCollection(LinkedHashSet::new));
        // Dust types take colour and size options, so they fail the SimpleParticleType filter;
        // adding them here places them at the end of the list, after the sorted ids, and add() is
        // a no-op if an id is already present.
        particleIds.add("minecraft:dust");
        particleIds.add("minecraft:dust_color_transition");

        // Same selection set as the accent dropdown; the current value is shown even if it is not
        // in particleIds.
        particles.addEntry(e.startDropdownMenu(Component.literal("Particle Type"),
                        DropdownMenuBuilder.TopCellElementBuilder.of(cfg.particleType, s -> {
                            // tryParse returns null for text that is not a valid identifier
                            // instead of throwing, for example text with uppercase letters.
                            Identifier id = Identifier.tryParse(s);
                            // Accepts any registered particle id, not only those in particleIds,
                            // and returns the typed text unchanged: typing cloud parses with the
                            // default minecraft namespace, passes the registry check, and is
                            // stored as cloud rather than minecraft:cloud. Unknown or unparseable
                            // text yields null.
                            return (id != null && BuiltInRegistries.PARTICLE_TYPE.containsKey(id)) ? s : null;
                        }))
                .setDefaultValue("minecraft:cloud")
                .setSelections(particleIds)
                .setTooltip(Component.literal(
                        "The particle type to spawn.\n"
                        + "For 'dust' and 'dust_color_transition', the Color settings below apply."))
                .setSaveConsumer(v -> cfg.particleType = v)
                .build());

        // Integer channels 0–255 per colour; the default of 255 on all three channels gives white.
        particles.addEntry(e.startIntSlider(Component.literal("Color R"), cfg.colorR, 0, 255)
                .setDefaultValue(255)
                .setTooltip(Component.literal(
                        "Red channel (0–255). Only affects dust and dust_color_transition particles."))
                .setSaveConsumer(v -> cfg.colorR = v)
                .build());

        particles.addEntry(e.startIntSlider(Component.literal("Color G"), cfg.colorG, 0, 255)
                .setDefaultValue(255)
                .setTooltip(Component.literal(
                        "Green channel (0–255). Only affects dust and dust_color_transition particles."))
                .setSaveConsumer(v -> cfg.colorG = v)
                .build());

        particles.addEntry(e.startIntSlider(Component.literal("Color B"), cfg.colorB, 0, 255)
                .setDefaultValue(255)
                .setTooltip(Component.literal(
                        "Blue channel (0–255). Only affects dust and dust_color_transition particles."))
                .setSaveConsumer(v -> cfg.colorB = v)
                .build());

        // Bounded to 0.5–4.0, default 1.0.
        particles.addEntry(e.startFloatField(Component.literal("Color Size"), cfg.colorSize)
                .setDefaultValue(1.0f).setMin(0.5f).setMax(4.0f)
                .setTooltip(Component.literal(
                        "Scale of dust particles (0.5–4.0). Ignored for non-dust types."))
                .setSaveConsumer(v -> cfg.colorSize = v)
                .build());

        // Turns the stored ordinal into a constant by indexing values(); an ordinal outside
        // 0..length-1 throws when the screen is built. Saving writes v.ordinal() back, so values
        // set here always round-trip, but reordering the TrailShape constants would change what
        // already-saved ordinals mean.
        particles.addEntry(e.<PlayerParticleConfig.TrailShape>startEnumSelector(
                        Component.literal("Trail Shape"),
                        PlayerParticleConfig.TrailShape.class,
                        PlayerParticleConfig.TrailShape.values()[cfg.trailShapeOrdinal])
                .setDefaultValue(PlayerParticleConfig.TrailShape.SPHERE)
                .setTooltip(Component.literal(
                        "Sphere: random cloud around you.\n"
                        + "Spiral: rotating ring forming a helix.\n"
                        + "Wake: exhaust trail behind your movement.\n"
                        + "Comet: long narrow tail pointing backwards."))
                .setSaveConsumer(v -> cfg.trailShapeOrdinal = v.ordinal())
                .build());

        // Same ordinal round-trip as Trail Shape, using ParticleMode; the default BOTH fires in
        // creative flight and in elytra glide.
        particles.addEntry(e.<PlayerParticleConfig.ParticleMode>startEnumSelector(
                        Component.literal("Active During"),
                        PlayerParticleConfig.ParticleMode.class,
                        PlayerParticleConfig.ParticleMode.values()[cfg.particleModeOrdinal])
                .setDefaultValue(PlayerParticleConfig.ParticleMode.BOTH)
                .setTooltip(Component.literal(
                        "When the primary particle fires:\n"
                        + "Both = creative flight and elytra glide.\n"
                        + "Flight Only = creative flight only.\n"
                        + "Glide Only = elytra glide only."))
                .setSaveConsumer(v -> cfg.particleModeOrdinal = v.ordinal())
                .build());

        // 0.1–20 bursts per second; the lower bound keeps the rate above zero, so a burst interval
        // computed from it stays finite.
        particles.addEntry(e.startFloatField(Component.literal("Frequency (bursts/sec)"), cfg.particleFrequency)
                .setDefaultValue(2.0f).setMin(0.1f).setMax(20.0f)
                .setTooltip(Component.literal("How many particle bursts spawn per second."))
                .setSaveConsumer(v -> cfg.particleFrequency = v)
                .build());

        // A speed of 0 is allowed and spawns particles with no initial velocity.
        particles.addEntry(e.startFloatField(Component.literal("Speed"), cfg.particleSpeed)
                .setDefaultValue(0.05f).setMin(0.0f).setMax(5.0f)
                .setTooltip(Component.literal("Velocity of each particle on spawn."))
                .setSaveConsumer(v -> cfg.particleSpeed = v)
                .build());

        // At least one particle per burst; the maximum is 50.
        particles.addEntry(e.startIntSlider(Component.literal("Count"), cfg.particleCount, 1, 50)
                .setDefaultValue(3)
                .setTooltip(Component.literal("Particles spawned per burst."))
                .setSaveConsumer(v -> cfg.particleCount = v)
                .build());

        // The three offsets share the range −5 to 5 blocks and are sent as the last three packet
        // arguments in X, Y, Z order.
        particles.addEntry(e.startFloatField(Component.literal("Spawn Offset X"), cfg.offsetX)
                .setDefaultValue(0.0f).setMin(-5.0f).setMax(5.0f)
                .setTooltip(Component.literal("Horizontal offset (east/west) of the spawn origin from your position, in blocks."))
                .setSaveConsumer(v -> cfg.offsetX = v)
                .build());

        particles.addEntry(e.startFloatField(Component.literal("Spawn Offset Y"), cfg.offsetY)
                .setDefaultValue(0.0f).setMin(-5.0f).setMax(5.0f)
                .setTooltip(Component.literal("Vertical offset of the spawn origin from your centre, in blocks. Positive = higher."))
                .setSaveConsumer(v -> cfg.offsetY = v)
                .build());

        particles.addEntry(e.startFloatField(Component.literal("Spawn Offset Z"), cfg.offsetZ)
                .setDefaultValue(0.0f).setMin(-5.0f).setMax(5.0f)
                .setTooltip(Component.literal("Horizontal offset (north/south) of the spawn origin from your position, in blocks."))
                .setSaveConsumer(v -> cfg.offsetZ = v)
                .build());

        // ── Accent particle ───────────────────────────────────────────────────
        particles.addEntry(e.startBooleanToggle(Component.literal("Show Accent Particle"), cfg.showAccentParticle)
                .setDefaultValue(false)
                .setTooltip(Component.literal(
                        "Enable a second particle type that fires on some bursts alongside the primary."))
                .setSaveConsumer(v -> cfg.showAccentParticle = v)
                .build());

        // Uses the same validation as Particle Type: any registered id is accepted as typed,
        // anything else gives null.
        particles.addEntry(e.startDropdownMenu(Component.literal("Accent Type"),
                        DropdownMenuBuilder.TopCellElementBuilder.of(cfg.accentParticleType, s -> {
                            Identifier id = Identifier.tryParse(s);
                            return (id != null && BuiltInRegistries.PARTICLE_TYPE.containsKey(id)) ? s : null;
                        }))
                .setDefaultValue("minecraft:flame")
                .setSelections(particleIds)
                .setTooltip(Component.literal("The particle type used for accent bursts."))
                .setSaveConsumer(v -> cfg.accentParticleType = v)
                .build());

        // Default accent colour is 255, 100, 50, an orange tone, applied only when the accent type
        // is a dust particle.
        particles.addEntry(e.startIntSlider(Component.literal("Accent Color R"), cfg.accentColorR, 0, 255)
                .setDefaultValue(255)
                .setTooltip(Component.literal(
                        "Accent red channel. Only affects dust and dust_color_transition accent particles."))
                .setSaveConsumer(v -> cfg.accentColorR = v)
                .build());

        // Green channel, 0–255, default 100.
        particles.addEntry(e.startIntSlider(Component.literal("Accent Color G"), cfg.accentColorG, 0, 255)
                .setDefaultValue(100)
                .setTooltip(Component.literal("Accent green channel."))
                .setSaveConsumer(v -> cfg.accentColorG = v)
                .build());

        // Blue channel, 0–255, default 50.
        particles.addEntry(e.startIntSlider(Component.literal("Accent Color B"), cfg.accentColorB, 0, 255)
                .setDefaultValue(50)
                .setTooltip(Component.literal("Accent blue channel."))
                .setSaveConsumer(v -> cfg.accentColorB = v)
                .build());

        // Bounded to 0.5–4.0 like the primary Color Size.
        particles.addEntry(e.startFloatField(Component.literal("Accent Color Size"), cfg.accentColorSize)
                .setDefaultValue(1.0f).setMin(0.5f).setMax(4.0f)
                .setTooltip(Component.literal("Scale for dust-type accent particles."))
                .setSaveConsumer(v -> cfg.accentColorSize = v)
                .build());

        // 1–50 particles per accent burst, default 1.
        particles.addEntry(e.startIntSlider(Component.literal("Accent Count"), cfg.accentCount, 1, 50)
                .setDefaultValue(1)
                .setTooltip(Component.literal("Particles spawned per accent burst."))
                .setSaveConsumer(v -> cfg.accentCount = v)
                .build());

        // Bounded to 0–1; the default 0.3 means about three bursts in ten also fire the accent.
        particles.addEntry(e.startFloatField(Component.literal("Accent Ratio"), cfg.accentRatio)
                .setDefaultValue(0.3f).setMin(0.0f).setMax(1.0f)
                .setTooltip(Component.literal(
                        "Probability (0–1) that any given burst also fires the accent particle.\n"
                        + "0 = never, 1 = every burst."))
                .setSaveConsumer(v -> cfg.accentRatio = v)
                .build());

        // Reads and writes its own ordinal, accentModeOrdinal, which has the same range
        // precondition as the other ordinal-backed selectors; it uses the ParticleMode constants.
        particles.addEntry(e.<PlayerParticleConfig.ParticleMode>startEnumSelector(
                        Component.literal("Accent Active During"),
                        PlayerParticleConfig.ParticleMode.class,
                        PlayerParticleConfig.ParticleMode.values()[cfg.accentModeOrdinal])
                .setDefaultValue(PlayerParticleConfig.ParticleMode.BOTH)
                .setTooltip(Component.literal(
                        "When the accent particle fires: Both, Flight Only, or Glide Only."))
                .setSaveConsumer(v -> cfg.accentModeOrdinal = v.ordinal())
                .build());

        // Building the screen fixes the entries and categories created above; nothing is saved
        // until the user presses save on the returned screen.
        return builder.build();
    }
}
