/*
 * Runs the server side of the wings mod: a chest item with the glider component gives its wearer
 * the ability to fly, limited by config rules, stamina, durability cost and an altitude cap.
 * Per-player state sits in static sets and maps keyed by UUID and is driven from the
 * end-of-server-tick event. On each tick, particles and altitude run for every player. On each
 * fifth tick, grant or revoke of flight runs first, then the glide, fall-protection, durability,
 * boost and stamina checks, which mostly act only for players in modGrantedFlight. Disconnect and
 * respawn clear a player's entries so state does not carry over.
 */
package dev.bratevik.wingsthatfly;

import dev.bratevik.wingsthatfly.command.FlightCommand;
import dev.bratevik.wingsthatfly.network.WingsNetworking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WingsThatFly implements ModInitializer {

    public static final String MOD_ID = "wingsthatfly";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Players currently granted flight by this mod. */
    public static final Set<UUID> modGrantedFlight = new HashSet<>();
    /** Players who just stopped flying and need no-fall-damage once they reach the ground. */
    public static final Set<UUID> postFlightProtection = new HashSet<>();

    // ── State ──────────────────────────────────────────────────────────────────
    private static final Set<UUID>              glideState       = new HashSet<>();
    /**
     * Players whose stamina hit zero; they keep mayfly off until stamina refills to staminaMax or
     * stamina is switched off in the config.
     */
    private static final Set<UUID>              staminaDepleted  = new HashSet<>();
    /**
     * Ability flying flag as seen at the previous glide check, compared with the current one to
     * catch the moment flight is turned off.
     */
    private static final Map<UUID, Boolean>     prevFlying       = new HashMap<>();
    /**
     * Whether the player was flying or fall-flying at the previous fall-protection check.
     */
    private static final Map<UUID, Boolean>     prevActivelyFlying = new HashMap<>();
    /**
     * Fractional durability damage still owed, carried across checks so rates below one point per
     * check still cost durability over time.
     */
    private static final Map<UUID, Float>       damageAccum      = new HashMap<>();
    /**
     * Fractional bursts owed; the whole part is spent as bursts and the remainder is kept for the
     * next tick.
     */
    private static final Map<UUID, Float>       particleTimer    = new HashMap<>();
    /**
     * Grows by π/6 per burst and is sent with each trail packet; it is never wrapped back to zero.
     */
    private static final Map<UUID, Float>       spiralAngle      = new HashMap<>();
    /**
     * Current stamina per player; a missing entry is read as a full staminaMax.
     */
    private static final Map<UUID, Float>       staminaMap       = new HashMap<>();
    /** Tick at which each player last removed their glider (for equip cooldown). */
    private static final Map<UUID, Long>        elytraRemovedAt  = new HashMap<>();
    /** Whether each player's boost is currently active (for flying speed management). */
    private static final Map<UUID, Boolean>     boostState       = new HashMap<>();

    /**
     * Counts ticks so the slower checks run once every five ticks.
     */
    private static int tickCounter = 0;

    @Override
    public void onInitialize() {
        WingsThatFlyConfig.load();
        WingsNetworking.register();

        ServerTickEvents.END_SERVER_TICK.register(WingsThatFly::onServerTick);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.player;
            // Only the joining player receives this sync packet, built from their own UUID.
            ServerPlayNetworking.send(player, WingsNetworking.syncPacket(player.getUUID()));
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> cleanup(handler.player.getUUID()));

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Clears the old entity's entries, including the equip cooldown and cached particle
            // prefs, then grants flight at once instead of waiting for the next five-tick cycle.
            cleanup(oldPlayer.getUUID());
            updateFlightAbility(newPlayer);
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                FlightCommand.register(dispatcher));

        LOGGER.info("Wings That Fly initialized!");
    }

    /**
     * Any new per-player field must be removed here too, or it outlives the player's session.
     */
    private static void cleanup(UUID uuid) {
        modGrantedFlight.remove(uuid);
        postFlightProtection.remove(uuid);
        glideState.remove(uuid);
        staminaDepleted.remove(uuid);
        prevFlying.remove(uuid);
        prevActivelyFlying.remove(uuid);
        damageAccum.remove(uuid);
        particleTimer.remove(uuid);
        spiralAngle.remove(uuid);
        staminaMap.remove(uuid);
        elytraRemovedAt.remove(uuid);
        boostState.remove(uuid);
        PlayerParticleConfig.evict(uuid);
    }

    // ── Every tick ─────────────────────────────────────────────────────────────

    private static void onServerTick(MinecraftServer server) {
        // These two run every tick: the particle timer and the upward-velocity clamp both rely on
        // per-tick steps.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            tickParticles(player, server);
            tickAltitude(player);
        }

        // The rates in the five-tick methods use 5 × perSecond / 20, which is one quarter of the
        // per-second amount at 20 ticks per second. updateFlightAbility runs first so the later
        // checks see this cycle's grant.
        if (++tickCounter >= 5) {
            tickCounter = 0;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                updateFlightAbility(player);
                tickGlideMode(player);
                tickFallProtection(player);
                tickDurability(player);
                tickFlightSpeed(player);
                tickStamina(player);
            }
        }
    }

    // ── Ability management ─────────────────────────────────────────────────────

    public static void updateFlightAbility(ServerPlayer player) {
        // The rules are checked in order: creative or spectator, global enable, the player's own
        // flightEnabled, then disabled dimensions. The first rule that fails revokes flight only
        // if this mod had granted it.
        WingsThatFlyConfig cfg = WingsThatFlyConfig.get();
        UUID uuid = player.getUUID();

        if (player.isCreative() || player.isSpectator()) {
            revokeIfGranted(player, uuid);
            return;
        }
        if (!cfg.enabled) { revokeIfGranted(player, uuid); return; }

        PlayerParticleConfig pCfg = PlayerParticleConfig.get(uuid);
        if (!pCfg.flightEnabled) { revokeIfGranted(player, uuid); return; }

        // The dimension key as a "namespace:path" string, which must match the entries in
        // disabledDimensions exactly.
        String dim = player.level().dimension().identifier().toString();
        if (cfg.disabledDimensions != null && cfg.disabledDimensions.contains(dim)) {
            revokeIfGranted(player, uuid);
            return;
        }

        ItemStack chestStack = player.getItemBySlot(EquipmentSlot.CHEST);
        // Any chest item carrying the glider data component counts, not only one item type.
        boolean hasGlider = !chestStack.isEmpty() && chestStack.has(DataComponents.GLIDER);
        Abilities abilities = player.getAbilities();

        if (!hasGlider) {
            // The equip cooldown starts only when a granted player loses the glider.
            // staminaDepleted is kept here, so re-equipping does not reset exhausted stamina.
            if (modGrantedFlight.remove(uuid)) {
                elytraRemovedAt.put(uuid, (long) player.level().getServer().getTickCount());
                glideState.remove(uuid);
                boostState.remove(uuid);
                revokeAbilities(player);
            }
            return;
        }

        // ── Equip cooldown ─────────────────────────────────────────────────────
        Long removedAt = elytraRemovedAt.get(uuid);
        if (removedAt != null) {
            // Seconds become ticks: with 3 seconds and removal at tick 1000, a re-equip seen at
            // tick 1040 still returns, while one seen at 1060 or later clears the entry and falls
            // through to the grant. Checks run only every five ticks, so the grant can arrive up
            // to four ticks late.
            long cooldownTicks = cfg.equipCooldownSeconds * 20L;
            if (player.level().getServer().getTickCount() - removedAt >= cooldownTicks) {
                elytraRemovedAt.remove(uuid);
            } else {
                return; // Still in cooldown
            }
        }

        // First grant: the base speed is 0.05 × flightSpeedMultiplier (1.5 gives 0.075), and
        // mayfly stays off for a depleted player. putIfAbsent keeps any stamina left from an
        // earlier grant.
        if (!modGrantedFlight.contains(uuid)) {
            modGrantedFlight.add(uuid);
            if (!staminaDepleted.contains(uuid)) abilities.mayfly = true;
            abilities.setFlyingSpeed(0.05f * cfg.flightSpeedMultiplier);
            player.onUpdateAbilities();
            if (cfg.staminaEnabled) staminaMap.putIfAbsent(uuid, cfg.staminaMax);
        } else {
            // Only reset speed if not currently boosting
            if (!boostState.getOrDefault(uuid, false)) {
                float expected = 0.05f * cfg.flightSpeedMultiplier;
                if (Math.abs(abilities.getFlyingSpeed() - expected) > 0.001f) {
                    abilities.setFlyingSpeed(expected);
                    player.onUpdateAbilities();
                }
            }
            // If stamina was switched off while a player was depleted, mayfly is given back here.
            if (!cfg.staminaEnabled && staminaDepleted.remove(uuid)) {
                abilities.mayfly = true;
                player.onUpdateAbilities();
            }
        }
    }

    /**
     * Does nothing for players this mod never granted flight to, so their flight flags are left
     * alone.
     */
    private static void revokeIfGranted(ServerPlayer player, UUID uuid) {
        if (modGrantedFlight.remove(uuid)) {
            staminaDepleted.remove(uuid);
            glideState.remove(uuid);
            boostState.remove(uuid);
            revokeAbilities(player);
        }
    }

    /**
     * Speed is reset to the base 0.05 in every case, including creative and spectator players who
     * lost a grant on switching game mode.
     */
    private static void revokeAbilities(ServerPlayer player) {
        Abilities abilities = player.getAbilities();
        // Creative and spectator players keep the flight the game gives them.
        if (!player.isCreative() && !player.isSpectator()) {
            abilities.mayfly = false;
            abilities.flying = false;
        }
        abilities.setFlyingSpeed(0.05f);
        player.onUpdateAbilities();
    }

    // ── Glide mode ────────────────────────────────────────────────────────────

    private static void tickGlideMode(ServerPlayer player) {
        // When a granted player turns flight off in mid-air without fall-flying, mayfly is removed
        // so they cannot switch flight back on until they reach ground, water or lava. The stop is
        // found by comparing the flying flag with the one from five ticks earlier.
        UUID uuid = player.getUUID();
        if (!modGrantedFlight.contains(uuid)) { prevFlying.remove(uuid); return; }

        Abilities abilities = player.getAbilities();
        boolean currentlyFlying = abilities.flying;
        boolean wasFlying = prevFlying.getOrDefault(uuid, false);

        if (glideState.contains(uuid)) {
            boolean grounded = player.onGround() || player.isInWater() || player.isInLava();
            // A player who is still fall-flying on contact stays in glide state until a later
            // check.
            if (grounded && !player.isFallFlying()) {
                glideState.remove(uuid);
                // Depleted players stay without mayfly; tickStamina gives it back once stamina is
                // full.
                if (!staminaDepleted.contains(uuid)) { abilities.mayfly = true; player.onUpdateAbilities(); }
            }
        } else {
            boolean stoppedFlying = wasFlying && !currentlyFlying;
            boolean inAir = !player.onGround() && !player.isInWater() && !player.isInLava();
            if (stoppedFlying && inAir && !player.isFallFlying()) {
                glideState.add(uuid);
                abilities.mayfly = false;
                player.onUpdateAbilities();
            }
        }
        prevFlying.put(uuid, currentlyFlying);
    }

    // ── Fall damage protection after flight ends ───────────────────────────────

    private static void tickFallProtection(ServerPlayer player) {
        UUID uuid = player.getUUID();
        if (!modGrantedFlight.contains(uuid)) { prevActivelyFlying.remove(uuid); return; }

        // Only the change from flying or gliding to neither adds the player to
        // postFlightProtection; this method never removes entries.
        boolean activelyFlying = player.getAbilities().flying || player.isFallFlying();
        boolean wasActivelyFlying = prevActivelyFlying.getOrDefault(uuid, false);

        if (wasActivelyFlying && !activelyFlying) {
            WingsThatFlyConfig cfg = WingsThatFlyConfig.get();
            if (!cfg.fallDamageAfterFlight) postFlightProtection.add(uuid);
        }
        prevActivelyFlying.put(uuid, activelyFlying);
    }

    // ── Durability ────────────────────────────────────────────────────────────

    private static void tickDurability(ServerPlayer player) {
        WingsThatFlyConfig cfg = WingsThatFlyConfig.get();
        UUID uuid = player.getUUID();
        if (!modGrantedFlight.contains(uuid)) { damageAccum.remove(uuid); return; }

        boolean creativeFlying = player.getAbilities().flying;
        boolean gliding = player.isFallFlying();
        if (!creativeFlying && !gliding) { damageAccum.remove(uuid); return; }

        // Flying and mode-MODIFIER gliding each add a term, and sprinting while flying adds the
        // boost term. With loss 2 and boost cost 1 while sprint-flying, the rate is 0.5 + 0.25 =
        // 0.75 per check, so the accumulator goes 0.75, then 1.5 (1 damage, keep 0.5), then 1.25
        // (1 damage, keep 0.25).
        float rate = 0f;
        if (creativeFlying && cfg.durabilityLossPerSecond > 0)
            rate += 5f * cfg.durabilityLossPerSecond / 20f;
        if (gliding && cfg.glideDurability == WingsThatFlyConfig.GlideDurability.MODIFIER && cfg.durabilityLossPerSecond > 0)
            rate += 5f * cfg.durabilityLossPerSecond / 20f;
        // Boost durability cost
        if (cfg.boostEnabled && cfg.boostDurabilityPerSecond > 0 && player.isSprinting() && creativeFlying)
            rate += 5f * cfg.boostDurabilityPerSecond / 20f;

        // A zero rate drops any leftover fraction instead of keeping it for later.
        if (rate <= 0f) { damageAccum.remove(uuid); return; }

        float accum = damageAccum.getOrDefault(uuid, 0f) + rate;
        if (accum >= 1f) {
            // Only the whole part is applied and the fraction carries over; the fraction is spent
            // even when the chest item cannot take damage.
            int damage = (int) accum;
            accum -= damage;
            ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
            if (!chest.isEmpty() && chest.isDamageableItem())
                chest.hurtAndBreak(damage, player, EquipmentSlot.CHEST);
        }
        damageAccum.put(uuid, accum);
    }

    // ── Flight speed boost ────────────────────────────────────────────────────

    private static void tickFlightSpeed(ServerPlayer player) {
        // Depleted or ungranted players are marked not boosting without any change to speed;
        // updateFlightAbility then puts the base speed back on its next run because the boost flag
        // is false.
        UUID uuid = player.getUUID();
        if (!modGrantedFlight.contains(uuid) || staminaDepleted.contains(uuid)) {
            boostState.put(uuid, false);
            return;
        }

        WingsThatFlyConfig cfg = WingsThatFlyConfig.get();
        boolean flying = player.getAbilities().flying;
        boolean sprinting = player.isSprinting();
        boolean shouldBoost = cfg.boostEnabled && flying && sprinting;
        boolean wasBoost = boostState.getOrDefault(uuid, false);

        // Speed changes only on a transition. With multiplier 1.5 and boost 2, the speed goes from
        // 0.075 to 0.15 when sprint-flying starts and back again when it stops.
        if (shouldBoost != wasBoost) {
            float targetSpeed = shouldBoost
                    ? 0.05f * cfg.flightSpeedMultiplier * cfg.boostSpeedMultiplier
                    : 0.05f * cfg.flightSpeedMultiplier;
            player.getAbilities().setFlyingSpeed(targetSpeed);
            player.onUpdateAbilities();
            boostState.put(uuid, shouldBoost);
        }
    }

    // ── Stamina ────────────────────────────────────────────────────────────────

    private static void tickStamina(ServerPlayer player) {
        WingsThatFlyConfig cfg = WingsThatFlyConfig.get();
        UUID uuid = player.getUUID();

        // With stamina off, depleted players who still hold a grant get mayfly back; staminaMap is
        // left as it was.
        if (!cfg.staminaEnabled) {
            if (staminaDepleted.remove(uuid) && modGrantedFlight.contains(uuid)) {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
            }
            return;
        }
        if (!modGrantedFlight.contains(uuid)) return;

        boolean flying  = player.getAbilities().flying;
        boolean gliding = player.isFallFlying();
        float stamina   = staminaMap.getOrDefault(uuid, cfg.staminaMax);

        if (flying || gliding) {
            // Drain is applied per five-tick check: 10 per second gives 2.5 per check, so a
            // staminaMax of 100 lasts 40 checks, or 200 ticks.
            float drain = 5f * cfg.staminaDrainPerSecond / 20f;
            stamina = Math.max(0f, stamina - drain);
            // Running out turns flight off mid-air and clears glide state, so tickGlideMode does
            // not give mayfly back when the player lands.
            if (stamina <= 0f && !staminaDepleted.contains(uuid)) {
                staminaDepleted.add(uuid);
                Abilities abilities = player.getAbilities();
                abilities.mayfly = false;
                abilities.flying = false;
                player.onUpdateAbilities();
                glideState.remove(uuid);
            }
        } else {
            // Recharge happens whenever the player is neither flying nor fall-flying, falling
            // included. A depleted player gets flight back only once stamina reaches staminaMax,
            // not as soon as it rises above zero.
            float recharge = 5f * cfg.staminaRechargePerSecond / 20f;
            stamina = Math.min(cfg.staminaMax, stamina + recharge);
            if (staminaDepleted.contains(uuid) && stamina >= cfg.staminaMax) {
                staminaDepleted.remove(uuid);
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
            }
        }

        staminaMap.put(uuid, stamina);
        sendStaminaDisplay(player, stamina, cfg.staminaMax, flying || gliding);
    }

    private static void sendStaminaDisplay(ServerPlayer player, float stamina, float max, boolean active) {
        UUID uuid = player.getUUID();
        // The true flag sends the text to the action bar, and the depleted notice repeats on every
        // check until stamina is full again.
        if (staminaDepleted.contains(uuid)) {
            player.sendSystemMessage(Component.literal("🪽 Stamina depleted — land to recover!")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        if (!active) return;

        // Example: 45 of 100 gives ratio 0.45, round(9.0) = 9 filled cells and 11 empty ones,
        // shown in yellow because 0.45 is above 0.25 but not above 0.6.
        float ratio = stamina / max;
        int width = 20, filled = Math.round(ratio * width);
        StringBuilder bar = new StringBuilder();
        for (int i = 0; i < width; i++) bar.append(i < filled ? "█" : "░");

        ChatFormatting color = ratio > 0.6f ? ChatFormatting.AQUA
                : ratio > 0.25f ? ChatFormatting.YELLOW : ChatFormatting.RED;

        player.sendSystemMessage(
                Component.literal("🪽 ").append(Component.literal(bar.toString()).withStyle(color)),
                true
        );
    }

    // ── Altitude limit ────────────────────────────────────────────────────────

    private static void tickAltitude(ServerPlayer player) {
        WingsThatFlyConfig cfg = WingsThatFlyConfig.get();
        if (!cfg.altitudeLimitEnabled || cfg.altitudeLimit <= 0) return;

        UUID uuid = player.getUUID();
        if (!modGrantedFlight.contains(uuid) || !player.getAbilities().flying) return;

        double y = player.getY();
        double limit = cfg.altitudeLimit;
        // The slowdown range is at least 1 block, so the division that computes t below never
        // divides by zero.
        double slowRange = Math.max(1, cfg.altitudeSlowdownRange);

        // At or above the cap, the player is moved to 0.1 below it and any upward motion is
        // zeroed.
        if (y >= limit) {
            // Hard cap — push player back down
            // The client moves its own player: teleportTo and hurtMarked send the change to it.
            player.teleportTo(player.getX(), limit - 0.1, player.getZ());
            Vec3 motion = player.getDeltaMovement();
            if (motion.y > 0) {
                player.setDeltaMovement(motion.x, 0.0, motion.z);
                player.hurtMarked = true;
            }
        } else if (y > limit - slowRange) {
            // Slowdown zone — linearly reduce upward velocity
            double t = (y - (limit - slowRange)) / slowRange; // 0→1 as we approach top
            Vec3 motion = player.getDeltaMovement();
            if (motion.y > 0) {
                // Example: limit 256, range 16, y 252 gives t = 12 / 16 = 0.75 and reduction
                // 0.6375, so 36.25% of upward speed remains. This is applied every tick, so the
                // cuts compound.
                double reduction = t * 0.85; // reduce up to 85% near top
                player.setDeltaMovement(motion.x, motion.y * (1.0 - reduction), motion.z);
                player.hurtMarked = true;
            }
        }
    }

    // ── Particles ─────────────────────────────────────────────────────────────

    private static void tickParticles(ServerPlayer player, MinecraftServer server) {
        UUID uuid = player.getUUID();
        // Players in creative or spectator mode get no particles, and their timer is dropped.
        if (player.isCreative() || player.isSpectator()) { particleTimer.remove(uuid); return; }

        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        boolean hasGlider = !chest.isEmpty() && chest.has(DataComponents.GLIDER);
        if (!hasGlider) { particleTimer.remove(uuid); return; }

        boolean creativeFlying = player.getAbilities().flying;
        boolean gliding = player.isFallFlying();
        if (!creativeFlying && !gliding) { particleTimer.remove(uuid); return; }

        PlayerParticleConfig cfg = PlayerParticleConfig.get(uuid);
        if (!cfg.showParticles && !cfg.showAccentParticle) { particleTimer.remove(uuid); return; }

        // Frequency 2 adds 0.1 per tick, giving one burst every 10 ticks. Frequency 50 adds 2.5,
        // so the loop fires two or three bursts per tick as the fraction carries over.
        float timer = particleTimer.getOrDefault(uuid, 0f) + cfg.particleFrequency / 20f;
        while (timer >= 1f) {
            timer -= 1f;
            spawnBurst(player, cfg, creativeFlying, gliding, server);
        }
        particleTimer.put(uuid, timer);
    }

    private static void spawnBurst(ServerPlayer player, PlayerParticleConfig cfg,
                                   boolean creativeFlying, boolean gliding, MinecraftServer server) {
        UUID uuid = player.getUUID();
        // The angle advances by π/6 on every burst, whether or not a packet is sent, so twelve
        // bursts make a full turn.
        float angle = spiralAngle.getOrDefault(uuid, 0f) + (float)(Math.PI / 6.0);
        spiralAngle.put(uuid, angle);

        float mx = (float) player.getDeltaMovement().x;
        float my = (float) player.getDeltaMovement().y;
        float mz = (float) player.getDeltaMovement().z;
        double cx = player.getX() + cfg.offsetX;
        // The burst center sits at half the player's height, and the offsets are added along the
        // world axes without following the player's facing.
        double cy = player.getY() + player.getBbHeight() * 0.5 + cfg.offsetY;
        double cz = player.getZ() + cfg.offsetZ;

        if (cfg.showParticles && modeMatches(cfg.particleMode, creativeFlying, gliding)) {
            // The boolean is false for the main layer; the accent call below passes true.
            broadcast(server, new WingsNetworking.SpawnTrailS2C(
                    uuid, false, cfg.particleType,
                    cfg.colorR, cfg.colorG, cfg.colorB, cfg.colorSize,
                    cx, cy, cz, mx, my, mz, angle,
                    cfg.particleCount, cfg.particleSpeed, cfg.trailShape.ordinal()
            ));
        }

        if (cfg.showAccentParticle && modeMatches(cfg.accentMode, creativeFlying, gliding)) {
            // Each burst rolls once for the accent, and the accent reuses the main particleSpeed
            // and trailShape.
            if (player.getRandom().nextFloat() < cfg.accentRatio) {
                broadcast(server, new WingsNetworking.SpawnTrailS2C(
                        uuid, true, cfg.accentParticleType,
                        cfg.accentColorR, cfg.accentColorG, cfg.accentColorB, cfg.accentColorSize,
                        cx, cy, cz, mx, my, mz, angle,
                        cfg.accentCount, cfg.particleSpeed, cfg.trailShape.ordinal()
                ));
            }
        }
    }

    private static boolean modeMatches(PlayerParticleConfig.ParticleMode mode,
                                       boolean creativeFlying, boolean gliding) {
        return switch (mode) {
            case BOTH        -> true;
            case FLIGHT_ONLY -> creativeFlying;
            case GLIDE_ONLY  -> gliding;
        };
    }

    /**
     * Sends to every online player, the owner included, with no distance or dimension filter.
     */
    private static void broadcast(MinecraftServer server, WingsNetworking.SpawnTrailS2C pkt) {
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            ServerPlayNetworking.send(p, pkt);
    }
}
