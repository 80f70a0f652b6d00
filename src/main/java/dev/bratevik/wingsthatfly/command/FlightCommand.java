/*
 * Registers the mod's chat command tree on the server and turns each subcommand into a read or a
 * write of one of two settings stores. Server-wide settings under "config" live on the shared
 * WingsThatFlyConfig instance; each write changes a field and saves it, and sendCfg reports the
 * result. Per-player settings under "particles", plus the flight toggle, are looked up by the
 * player's UUID. Each such change is saved under that UUID and, for particle settings, sent to
 * that player's client through sync. The whole tree is built and registered once in register,
 * which also adds "wtf" as a short alias.
 */
package dev.bratevik.wingsthatfly.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import dev.bratevik.wingsthatfly.PlayerParticleConfig;
import dev.bratevik.wingsthatfly.WingsThatFly;
import dev.bratevik.wingsthatfly.WingsThatFlyConfig;
import dev.bratevik.wingsthatfly.network.WingsNetworking;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/**
 * Holds only static members and no state of its own; every value it reads or writes lives in
 * WingsThatFlyConfig or PlayerParticleConfig.
 */
public class FlightCommand {

    /**
     * Must be called with the server's command dispatcher before the commands can be used. It
     * builds the full "wingsthatfly" literal tree in one fluent expression and then registers the
     * alias. Brigadier checks every numeric argument range given below while it parses, so an
     * input such as "config speed 7" is rejected before any executes lambda runs. Within that
     * lambda the parsed value can be trusted to lie inside the stated bounds.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // dispatcher.register returns the built root node, and the alias at the end of this method
        // needs that node as its redirect target.
        var node = dispatcher.register(
            Commands.literal("wingsthatfly")
                .then(Commands.literal("menu")
                    .executes(ctx -> {
                        // getPlayerOrException throws a command syntax error when the source is
                        // not a player, such as the server console. Brigadier then reports that
                        // error to the sender, so the send below is never reached from a
                        // non-player source.
                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                        // Opening the menu is left to the client: the server sends only an empty
                        // open-menu packet and changes no settings here.
                        ServerPlayNetworking.send(p, new WingsNetworking.OpenMenuS2C());
                        return 1;
                    }))
                .then(Commands.literal("reload")
                    .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .executes(ctx -> {
                        // Reloading happens only here and in the load call this method makes. The
                        // reply uses false so the message goes only to the sender, unlike the
                        // config setters below, which report through sendCfg.
                        WingsThatFlyConfig.load();
                        ctx.getSource().sendSuccess(() -> Component.literal("[WingsThatFly] Config reloaded."), false);
                        return 1;
                    }))
                .then(Commands.literal("toggle")
                    .executes(ctx -> {
                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                        // The settings object comes from the player's UUID, and the change made to
                        // it is written back under that same UUID two lines later.
                        PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                        // Each run flips the stored value, so running toggle twice returns the
                        // player to where they started.
                        c.flightEnabled = !c.flightEnabled;
                        c.save(p.getUUID());
                        // Called after the save, so the player's flight ability changes at once
                        // rather than waiting for some later check to notice the new flag.
                        WingsThatFly.updateFlightAbility(p);
                        // The message is built from the flag as it is after the flip: if flight
                        // was on, the flag is now false and the player is told "disabled".
                        String status = c.flightEnabled ? "enabled" : "disabled";
                        ctx.getSource().sendSuccess(
                            () -> Component.literal("[WingsThatFly] Personal flight " + status + "."), false);
                        return 1;
                    }))
                // ── config ────────────────────────────────────────────────
                .then(Commands.literal("config")
                    .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .then(Commands.literal("enabled")
                        .executes(ctx -> sendCfg(ctx, "enabled = " + WingsThatFlyConfig.get().enabled))
                        .then(Commands.argument("value", BoolArgumentType.bool()).executes(ctx -> {
                            // Writes to the shared config instance that WingsThatFlyConfig.get
                            // returns. This pattern of set, then save, then echo through sendCfg
                            // repeats for every config setter below.
                            WingsThatFlyConfig.get().enabled = BoolArgumentType.getBool(ctx, "value");
                            // Saving right after the assignment keeps the stored config in step
                            // with the value in memory, so a later reload brings back the value
                            // just set rather than an older one.
                            WingsThatFlyConfig.save();
                            // The echo reads the field back from the config instead of reusing the
                            // parsed argument, so the sender sees exactly what is now stored.
                            return sendCfg(ctx, "enabled = " + WingsThatFlyConfig.get().enabled);
                        })))
                    .then(Commands.literal("durability")
                        .executes(ctx -> sendCfg(ctx, "durabilityLossPerSecond = " + WingsThatFlyConfig.get().durabilityLossPerSecond))
                        .then(Commands.argument("value", IntegerArgumentType.integer(0, 100)).executes(ctx -> {
                            // Brigadier has already held this value to 0 through 100; a value such
                            // as 150 never reaches this line.
                            WingsThatFlyConfig.get().durabilityLossPerSecond = IntegerArgumentType.getInteger(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "durabilityLossPerSecond = " + WingsThatFlyConfig.get().durabilityLossPerSecond);
                        })))
                    .then(Commands.literal("glidedurability")
                        .executes(ctx -> sendCfg(ctx, "glideDurability = " + WingsThatFlyConfig.get().glideDurability))
                        .then(Commands.argument("value", StringArgumentType.word())
                            .suggests((ctx, b) -> {
                                // Suggestions are the enum constant names in lower case, so
                                // players are offered lower-case words that the executes lambda
                                // below upper-cases again.
                                for (var v : WingsThatFlyConfig.GlideDurability.values()) b.suggest(v.name().toLowerCase());
                                return b.buildFuture();
                            })
                            .executes(ctx -> {
                                // Upper-casing the word makes the match case-insensitive:
                                // "Vanilla", "vanilla" and "VANILLA" all become the same constant
                                // name before valueOf.
                                String raw = StringArgumentType.getString(ctx, "value").toUpperCase();
                                WingsThatFlyConfig.GlideDurability mode;
                                // Enum.valueOf throws IllegalArgumentException for any name that
                                // is not a constant, and this catch turns that into a failure
                                // message. The list of modes in the message is fixed text and does
                                // not follow changes to the enum.
                                try { mode = WingsThatFlyConfig.GlideDurability.valueOf(raw); }
                                catch (IllegalArgumentException e) {
                                    ctx.getSource().sendFailure(Component.literal("[WingsThatFly] Unknown mode. Use: vanilla, modifier, off"));
                                    // Returning 0 tells Brigadier that the command did nothing,
                                    // and the config is left untouched because the assignment
                                    // below is never reached.
                                    return 0;
                                }
                                // Only a name that parsed to a real constant is stored, so
                                // glideDurability always holds a valid enum value after this
                                // command.
                                WingsThatFlyConfig.get().glideDurability = mode;
                                WingsThatFlyConfig.save();
                                return sendCfg(ctx, "glideDurability = " + WingsThatFlyConfig.get().glideDurability);
                            })))
                    .then(Commands.literal("falldamage")
                        .executes(ctx -> sendCfg(ctx, "fallDamageAfterFlight = " + WingsThatFlyConfig.get().fallDamageAfterFlight))
                        .then(Commands.argument("value", BoolArgumentType.bool()).executes(ctx -> {
                            WingsThatFlyConfig.get().fallDamageAfterFlight = BoolArgumentType.getBool(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "fallDamageAfterFlight = " + WingsThatFlyConfig.get().fallDamageAfterFlight);
                        })))
                    .then(Commands.literal("wings")
                        .executes(ctx -> sendCfg(ctx, "showWings = " + WingsThatFlyConfig.get().showWings))
                        .then(Commands.argument("value", BoolArgumentType.bool()).executes(ctx -> {
                            WingsThatFlyConfig.get().showWings = BoolArgumentType.getBool(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "showWings = " + WingsThatFlyConfig.get().showWings);
                        })))
                    .then(Commands.literal("speed")
                        .executes(ctx -> sendCfg(ctx, "flightSpeedMultiplier = " + WingsThatFlyConfig.get().flightSpeedMultiplier))
                        .then(Commands.argument("value", FloatArgumentType.floatArg(0.5f, 5.0f)).executes(ctx -> {
                            // The parser keeps the multiplier between 0.5 and 5.0. An input of 2.5
                            // is stored as 2.5f and shown back as "flightSpeedMultiplier = 2.5".
                            WingsThatFlyConfig.get().flightSpeedMultiplier = FloatArgumentType.getFloat(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "flightSpeedMultiplier = " + WingsThatFlyConfig.get().flightSpeedMultiplier);
                        })))
                    .then(Commands.literal("boost")
                        .executes(ctx -> sendCfg(ctx, "boostEnabled = " + WingsThatFlyConfig.get().boostEnabled))
                        .then(Commands.argument("value", BoolArgumentType.bool()).executes(ctx -> {
                            WingsThatFlyConfig.get().boostEnabled = BoolArgumentType.getBool(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "boostEnabled = " + WingsThatFlyConfig.get().boostEnabled);
                        })))
                    .then(Commands.literal("boost-speed")
                        .executes(ctx -> sendCfg(ctx, "boostSpeedMultiplier = " + WingsThatFlyConfig.get().boostSpeedMultiplier))
                        .then(Commands.argument("value", FloatArgumentType.floatArg(1.0f, 10.0f)).executes(ctx -> {
                            WingsThatFlyConfig.get().boostSpeedMultiplier = FloatArgumentType.getFloat(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "boostSpeedMultiplier = " + WingsThatFlyConfig.get().boostSpeedMultiplier);
                        })))
                    .then(Commands.literal("boost-durability")
                        .executes(ctx -> sendCfg(ctx, "boostDurabilityPerSecond = " + WingsThatFlyConfig.get().boostDurabilityPerSecond))
                        .then(Commands.argument("value", IntegerArgumentType.integer(0, 50)).executes(ctx -> {
                            WingsThatFlyConfig.get().boostDurabilityPerSecond = IntegerArgumentType.getInteger(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "boostDurabilityPerSecond = " + WingsThatFlyConfig.get().boostDurabilityPerSecond);
                        })))
                    .then(Commands.literal("altitude")
                        .executes(ctx -> sendCfg(ctx, "altitudeLimitEnabled = " + WingsThatFlyConfig.get().altitudeLimitEnabled))
                        .then(Commands.argument("value", BoolArgumentType.bool()).executes(ctx -> {
                            WingsThatFlyConfig.get().altitudeLimitEnabled = BoolArgumentType.getBool(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "altitudeLimitEnabled = " + WingsThatFlyConfig.get().altitudeLimitEnabled);
                        })))
                    .then(Commands.literal("altitude-limit")
                        .executes(ctx -> sendCfg(ctx, "altitudeLimit = " + WingsThatFlyConfig.get().altitudeLimit))
                        .then(Commands.argument("value", IntegerArgumentType.integer(64, 512)).executes(ctx -> {
                            // The limit accepts only 64 through 512. The same range check applies
                            // to altitude-slowdown below, which accepts 0 through 64.
                            WingsThatFlyConfig.get().altitudeLimit = IntegerArgumentType.getInteger(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "altitudeLimit = " + WingsThatFlyConfig.get().altitudeLimit);
                        })))
                    .then(Commands.literal("altitude-slowdown")
                        .executes(ctx -> sendCfg(ctx, "altitudeSlowdownRange = " + WingsThatFlyConfig.get().altitudeSlowdownRange))
                        .then(Commands.argument("value", IntegerArgumentType.integer(0, 64)).executes(ctx -> {
                            // The slowdown range is checked only against its own bounds, not
                            // against altitudeLimit, so the two values can be set in any order.
                            WingsThatFlyConfig.get().altitudeSlowdownRange = IntegerArgumentType.getInteger(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "altitudeSlowdownRange = " + WingsThatFlyConfig.get().altitudeSlowdownRange);
                        })))
                    .then(Commands.literal("stamina")
                        .executes(ctx -> sendCfg(ctx, "staminaEnabled = " + WingsThatFlyConfig.get().staminaEnabled))
                        .then(Commands.argument("value", BoolArgumentType.bool()).executes(ctx -> {
                            WingsThatFlyConfig.get().staminaEnabled = BoolArgumentType.getBool(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "staminaEnabled = " + WingsThatFlyConfig.get().staminaEnabled);
                        })))
                    .then(Commands.literal("stamina-max")
                        .executes(ctx -> sendCfg(ctx, "staminaMax = " + WingsThatFlyConfig.get().staminaMax))
                        .then(Commands.argument("value", FloatArgumentType.floatArg(10f, 10000f)).executes(ctx -> {
                            // The float range of 10 to 10000 is enforced at parse time; the drain
                            // and recharge rates below each have their own 0 to 100 range.
                            WingsThatFlyConfig.get().staminaMax = FloatArgumentType.getFloat(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "staminaMax = " + WingsThatFlyConfig.get().staminaMax);
                        })))
                    .then(Commands.literal("stamina-drain")
                        .executes(ctx -> sendCfg(ctx, "staminaDrainPerSecond = " + WingsThatFlyConfig.get().staminaDrainPerSecond))
                        .then(Commands.argument("value", FloatArgumentType.floatArg(0f, 100f)).executes(ctx -> {
                            WingsThatFlyConfig.get().staminaDrainPerSecond = FloatArgumentType.getFloat(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "staminaDrainPerSecond = " + WingsThatFlyConfig.get().staminaDrainPerSecond);
                        })))
                    .then(Commands.literal("stamina-recharge")
                        .executes(ctx -> sendCfg(ctx, "staminaRechargePerSecond = " + WingsThatFlyConfig.get().staminaRechargePerSecond))
                        .then(Commands.argument("value", FloatArgumentType.floatArg(0f, 100f)).executes(ctx -> {
                            WingsThatFlyConfig.get().staminaRechargePerSecond = FloatArgumentType.getFloat(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "staminaRechargePerSecond = " + WingsThatFlyConfig.get().staminaRechargePerSecond);
                        })))
                    .then(Commands.literal("dimension")
                        .then(Commands.literal("list")
                            .executes(ctx -> {
                                // An empty collection is shown as "[none]"; otherwise the ids are
                                // joined with commas, giving for example "[minecraft:the_nether,
                                // minecraft:the_end]".
                                String list = WingsThatFlyConfig.get().disabledDimensions.isEmpty()
                                    ? "none" : String.join(", ", WingsThatFlyConfig.get().disabledDimensions);
                                return sendCfg(ctx, "disabledDimensions = [" + list + "]");
                            }))
                        .then(Commands.literal("add")
                            .then(Commands.argument("id", IdentifierArgument.id())
                                .executes(ctx -> {
                                    // Converting the parsed identifier to a string always includes
                                    // the namespace, so typing "the_nether" is stored as
                                    // "minecraft:the_nether". This keeps the duplicate check below
                                    // comparing like with like.
                                    String id = IdentifierArgument.getId(ctx, "id").toString();
                                    WingsThatFlyConfig cfg = WingsThatFlyConfig.get();
                                    // A duplicate id is neither added nor saved, yet the sender
                                    // still gets the "added" message below, so a repeated add
                                    // reads the same as a first one.
                                    if (!cfg.disabledDimensions.contains(id)) {
                                        cfg.disabledDimensions.add(id);
                                        WingsThatFlyConfig.save();
                                    }
                                    // The reply goes through sendCfg like the other config
                                    // changes, and it names the normalized id rather than the raw
                                    // text the sender typed.
                                    return sendCfg(ctx, "added disabled dimension: " + id);
                                })))
                        .then(Commands.literal("remove")
                            .then(Commands.argument("id", IdentifierArgument.id())
                                .executes(ctx -> {
                                    String id = IdentifierArgument.getId(ctx, "id").toString();
                                    // Removing an id that is not present leaves the collection
                                    // unchanged. The save and the "removed" message still follow,
                                    // so the reply cannot be used to tell whether the id was
                                    // there.
                                    WingsThatFlyConfig.get().disabledDimensions.remove(id);
                                    // Saves on every remove, including one that changed nothing.
                                    WingsThatFlyConfig.save();
                                    return sendCfg(ctx, "removed disabled dimension: " + id);
                                }))))
                    .then(Commands.literal("cooldown")
                        .executes(ctx -> sendCfg(ctx, "equipCooldownSeconds = " + WingsThatFlyConfig.get().equipCooldownSeconds))
                        .then(Commands.argument("value", IntegerArgumentType.integer(0, 60)).executes(ctx -> {
                            // Takes whole seconds from 0 to 60, and 0 is an allowed value.
                            WingsThatFlyConfig.get().equipCooldownSeconds = IntegerArgumentType.getInteger(ctx, "value");
                            WingsThatFlyConfig.save();
                            return sendCfg(ctx, "equipCooldownSeconds = " + WingsThatFlyConfig.get().equipCooldownSeconds);
                        }))))
                .then(Commands.literal("particles")
                    .then(Commands.literal("enabled")
                        .executes(ctx -> {
                            // The particle commands carry no requires clause, so any player can
                            // run them. Each command reads or writes only the settings stored
                            // under the caller's own UUID.
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("[WingsThatFly] showParticles = " + PlayerParticleConfig.get(p.getUUID()).showParticles), false);
                            return 1;
                        })
                        .then(Commands.argument("value", BoolArgumentType.bool())
                            .executes(ctx -> {
                                // Each particle setter follows the same order: look up the
                                // player's settings, assign the field, save under the UUID, sync
                                // to the client, then confirm.
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                c.showParticles = BoolArgumentType.getBool(ctx, "value");
                                // Saving comes before the sync, so the value stored on the server
                                // and the value sent to the client are the same.
                                c.save(p.getUUID());
                                // The bare read branches above do not sync; only setters send the
                                // packet. A client's copy is therefore refreshed only when that
                                // player changes a setting.
                                sync(p, c);
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] showParticles = " + c.showParticles), false);
                                return 1;
                            })))
                    .then(Commands.literal("type")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("[WingsThatFly] particleType = " + PlayerParticleConfig.get(p.getUUID()).particleType), false);
                            return 1;
                        })
                        .then(Commands.argument("value", IdentifierArgument.id())
                            .suggests((ctx, b) -> {
                                // Suggestions are matched against the full "namespace:path" form
                                // of each registered particle type. Typing "minecraft:fl" offers
                                // ids that start with that text, but typing just "fl" offers
                                // nothing, because no full id begins without its namespace.
                                BuiltInRegistries.PARTICLE_TYPE.keySet().stream()
                                    .map(Identifier::toString)
                                    .filter(s -> s.startsWith(b.getRemaining()))
                                    .forEach(b::suggest);
                                return b.buildFuture();
                            })
                            .executes(ctx -> {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                Identifier id = IdentifierArgument.getId(ctx, "value");
                                // IdentifierArgument accepts any well-formed id, so this registry
                                // lookup is what rejects names like "minecraft:nothing_here". A
                                // bare "flame" still passes, because it parses to
                                // "minecraft:flame" even though the suggestions above would not
                                // list it.
                                if (!BuiltInRegistries.PARTICLE_TYPE.containsKey(id)) {
                                    ctx.getSource().sendFailure(Component.literal("[WingsThatFly] Unknown particle: " + id));
                                    return 0;
                                }
                                PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                // The type is stored as the full id string, so the namespace is
                                // always kept.
                                c.particleType = id.toString();
                                c.save(p.getUUID());
                                sync(p, c);
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] particleType = " + c.particleType), false);
                                return 1;
                            })))
                    .then(Commands.literal("frequency")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("[WingsThatFly] particleFrequency = " + PlayerParticleConfig.get(p.getUUID()).particleFrequency), false);
                            return 1;
                        })
                        .then(Commands.argument("value", FloatArgumentType.floatArg(0.1f, 20f))
                            .executes(ctx -> {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                // The parser bounds the frequency to 0.1 through 20, so zero and
                                // negative values cannot be stored here.
                                c.particleFrequency = FloatArgumentType.getFloat(ctx, "value");
                                c.save(p.getUUID());
                                sync(p, c);
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] particleFrequency = " + c.particleFrequency), false);
                                return 1;
                            })))
                    .then(Commands.literal("speed")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("[WingsThatFly] particleSpeed = " + PlayerParticleConfig.get(p.getUUID()).particleSpeed), false);
                            return 1;
                        })
                        .then(Commands.argument("value", FloatArgumentType.floatArg(0f, 5f))
                            .executes(ctx -> {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                c.particleSpeed = FloatArgumentType.getFloat(ctx, "value");
                                c.save(p.getUUID());
                                sync(p, c);
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] particleSpeed = " + c.particleSpeed), false);
                                return 1;
                            })))
                    .then(Commands.literal("count")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("[WingsThatFly] particleCount = " + PlayerParticleConfig.get(p.getUUID()).particleCount), false);
                            return 1;
                        })
                        .then(Commands.argument("value", IntegerArgumentType.integer(1, 100))
                            .executes(ctx -> {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                // Count must be between 1 and 100. Zero is refused by the parser,
                                // so hiding particles goes through "particles enabled false"
                                // instead.
                                c.particleCount = IntegerArgumentType.getInteger(ctx, "value");
                                c.save(p.getUUID());
                                sync(p, c);
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] particleCount = " + c.particleCount), false);
                                return 1;
                            })))
                    .then(Commands.literal("color")
                        .then(Commands.argument("r", IntegerArgumentType.integer(0, 255))
                            .then(Commands.argument("g", IntegerArgumentType.integer(0, 255))
                                .then(Commands.argument("b", IntegerArgumentType.integer(0, 255))
                                    .executes(ctx -> {
                                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                                        PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                        // The three channels are read from separate arguments,
                                        // each limited to 0 through 255. The command "color 255
                                        // 128 0" sets red 255, green 128 and blue 0.
                                        c.colorR = IntegerArgumentType.getInteger(ctx, "r");
                                        c.colorG = IntegerArgumentType.getInteger(ctx, "g");
                                        c.colorB = IntegerArgumentType.getInteger(ctx, "b");
                                        c.save(p.getUUID());
                                        sync(p, c);
                                        ctx.getSource().sendSuccess(
                                            () -> Component.literal("[WingsThatFly] color = " + c.colorR + " " + c.colorG + " " + c.colorB), false);
                                        return 1;
                                    })))))
                    .then(Commands.literal("colorsize")
                        .then(Commands.argument("value", FloatArgumentType.floatArg(0.5f, 4.0f))
                            .executes(ctx -> {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                // Colorsize has no bare branch for reading the value; typing
                                // "particles colorsize" without a number is an incomplete command.
                                c.colorSize = FloatArgumentType.getFloat(ctx, "value");
                                c.save(p.getUUID());
                                sync(p, c);
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] colorSize = " + c.colorSize), false);
                                return 1;
                            })))
                    .then(Commands.literal("shape")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("[WingsThatFly] trailShape = " + PlayerParticleConfig.get(p.getUUID()).trailShape), false);
                            return 1;
                        })
                        .then(Commands.argument("value", StringArgumentType.word())
                            .suggests((ctx, b) -> {
                                // As with glide durability, the suggestions are lower-case
                                // constant names and the executes lambda below upper-cases the
                                // input before valueOf.
                                for (var v : PlayerParticleConfig.TrailShape.values()) b.suggest(v.name().toLowerCase());
                                return b.buildFuture();
                            })
                            .executes(ctx -> {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                // Upper-casing the input makes "Spiral" and "spiral" match the
                                // same constant, if the enum defines one by that name.
                                String raw = StringArgumentType.getString(ctx, "value").toUpperCase();
                                PlayerParticleConfig.TrailShape shape;
                                // An unknown name ends the command with 0 before the settings are
                                // read, so nothing is saved or synced. The hint in the failure
                                // message is fixed text and does not follow the enum.
                                try { shape = PlayerParticleConfig.TrailShape.valueOf(raw); }
                                catch (IllegalArgumentException e) {
                                    ctx.getSource().sendFailure(Component.literal(
                                        "[WingsThatFly] Unknown shape. Use: sphere, spiral, wake, comet"));
                                    return 0;
                                }
                                PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                c.trailShape = shape;
                                c.save(p.getUUID());
                                sync(p, c);
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] trailShape = " + c.trailShape), false);
                                return 1;
                            })))
                    .then(Commands.literal("mode")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("[WingsThatFly] particleMode = " + PlayerParticleConfig.get(p.getUUID()).particleMode), false);
                            return 1;
                        })
                        .then(Commands.argument("value", StringArgumentType.word())
                            .suggests((ctx, b) -> {
                                // Offers the names of the ParticleMode constants in lower case.
                                // Enum names that contain an underscore are still accepted,
                                // because word() allows underscores in unquoted input.
                                for (var v : PlayerParticleConfig.ParticleMode.values()) b.suggest(v.name().toLowerCase());
                                return b.buildFuture();
                            })
                            .executes(ctx -> {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                String raw = StringArgumentType.getString(ctx, "value").toUpperCase();
                                PlayerParticleConfig.ParticleMode mode;
                                // Parsing follows the same upper-case-then-valueOf path as the
                                // shape command, and the failure branch also stops before anything
                                // is changed.
                                try { mode = PlayerParticleConfig.ParticleMode.valueOf(raw); }
                                catch (IllegalArgumentException e) {
                                    ctx.getSource().sendFailure(Component.literal(
                                        "[WingsThatFly] Unknown mode. Use: both, flight_only, glide_only"));
                                    return 0;
                                }
                                PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                c.particleMode = mode;
                                c.save(p.getUUID());
                                sync(p, c);
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] particleMode = " + c.particleMode), false);
                                return 1;
                            })))
                    .then(Commands.literal("offset")
                        .executes(ctx -> {
                            // The read branch prints all three offset parts in x, y, z order,
                            // matching the order of the arguments used to set them.
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("[WingsThatFly] offset = " + c.offsetX + " " + c.offsetY + " " + c.offsetZ), false);
                            return 1;
                        })
                        .then(Commands.argument("x", FloatArgumentType.floatArg(-5.0f, 5.0f))
                            .then(Commands.argument("y", FloatArgumentType.floatArg(-5.0f, 5.0f))
                                .then(Commands.argument("z", FloatArgumentType.floatArg(-5.0f, 5.0f))
                                    .executes(ctx -> {
                                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                                        PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                        // All three parts must be given together, each between
                                        // -5.0 and 5.0, and they are assigned before the single
                                        // save below. A partial update is therefore never stored.
                                        c.offsetX = FloatArgumentType.getFloat(ctx, "x");
                                        c.offsetY = FloatArgumentType.getFloat(ctx, "y");
                                        c.offsetZ = FloatArgumentType.getFloat(ctx, "z");
                                        c.save(p.getUUID());
                                        sync(p, c);
                                        ctx.getSource().sendSuccess(
                                            () -> Component.literal("[WingsThatFly] offset = " + c.offsetX + " " + c.offsetY + " " + c.offsetZ), false);
                                        return 1;
                                    })))))
                    .then(Commands.literal("accent")
                        .then(Commands.literal("enabled")
                            .executes(ctx -> {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] showAccentParticle = " + PlayerParticleConfig.get(p.getUUID()).showAccentParticle), false);
                                return 1;
                            })
                            .then(Commands.argument("value", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                    // The accent commands mirror the main particle commands but
                                    // write their own separate fields, so changing one set leaves
                                    // the other unchanged.
                                    c.showAccentParticle = BoolArgumentType.getBool(ctx, "value");
                                    c.save(p.getUUID());
                                    sync(p, c);
                                    ctx.getSource().sendSuccess(
                                        () -> Component.literal("[WingsThatFly] showAccentParticle = " + c.showAccentParticle), false);
                                    return 1;
                                })))
                        .then(Commands.literal("type")
                            .executes(ctx -> {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] accentParticleType = " + PlayerParticleConfig.get(p.getUUID()).accentParticleType), false);
                                return 1;
                            })
                            .then(Commands.argument("value", IdentifierArgument.id())
                                .suggests((ctx, b) -> {
                                    // Uses the same full-id prefix matching as the main particle
                                    // type suggestions.
                                    BuiltInRegistries.PARTICLE_TYPE.keySet().stream()
                                        .map(Identifier::toString)
                                        .filter(s -> s.startsWith(b.getRemaining()))
                                        .forEach(b::suggest);
                                    return b.buildFuture();
                                })
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    Identifier id = IdentifierArgument.getId(ctx, "value");
                                    // Rejects ids missing from the particle registry, so the
                                    // accent type, like the main type, only ever stores a
                                    // registered particle id.
                                    if (!BuiltInRegistries.PARTICLE_TYPE.containsKey(id)) {
                                        ctx.getSource().sendFailure(Component.literal("[WingsThatFly] Unknown particle: " + id));
                                        return 0;
                                    }
                                    PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                    c.accentParticleType = id.toString();
                                    c.save(p.getUUID());
                                    sync(p, c);
                                    ctx.getSource().sendSuccess(
                                        () -> Component.literal("[WingsThatFly] accentParticleType = " + c.accentParticleType), false);
                                    return 1;
                                })))
                        .then(Commands.literal("count")
                            .then(Commands.argument("value", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                    // Like the main count, this is limited to 1 through 100, and
                                    // it has no bare branch to read the current value.
                                    c.accentCount = IntegerArgumentType.getInteger(ctx, "value");
                                    c.save(p.getUUID());
                                    sync(p, c);
                                    ctx.getSource().sendSuccess(
                                        () -> Component.literal("[WingsThatFly] accentCount = " + c.accentCount), false);
                                    return 1;
                                })))
                        .then(Commands.literal("ratio")
                            .then(Commands.argument("value", FloatArgumentType.floatArg(0f, 1f))
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                    // The parser limits the ratio to 0 through 1 inclusive. Both
                                    // ends are accepted, so 0 and 1 are valid.
                                    c.accentRatio = FloatArgumentType.getFloat(ctx, "value");
                                    c.save(p.getUUID());
                                    sync(p, c);
                                    ctx.getSource().sendSuccess(
                                        () -> Component.literal("[WingsThatFly] accentRatio = " + c.accentRatio), false);
                                    return 1;
                                })))
                        .then(Commands.literal("color")
                            .then(Commands.argument("r", IntegerArgumentType.integer(0, 255))
                                .then(Commands.argument("g", IntegerArgumentType.integer(0, 255))
                                    .then(Commands.argument("b", IntegerArgumentType.integer(0, 255))
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                                            PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                            // The accent color channels are checked and stored the
                                            // same way as the main color, each from 0 to 255.
                                            c.accentColorR = IntegerArgumentType.getInteger(ctx, "r");
                                            c.accentColorG = IntegerArgumentType.getInteger(ctx, "g");
                                            c.accentColorB = IntegerArgumentType.getInteger(ctx, "b");
                                            c.save(p.getUUID());
                                            sync(p, c);
                                            ctx.getSource().sendSuccess(
                                                () -> Component.literal("[WingsThatFly] accentColor = " + c.accentColorR + " " + c.accentColorG + " " + c.accentColorB), false);
                                            return 1;
                                        })))))
                        .then(Commands.literal("colorsize")
                            .then(Commands.argument("value", FloatArgumentType.floatArg(0.5f, 4.0f))
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                    // Shares the main colorsize's 0.5 to 4.0 range but writes only
                                    // the accent field.
                                    c.accentColorSize = FloatArgumentType.getFloat(ctx, "value");
                                    c.save(p.getUUID());
                                    sync(p, c);
                                    ctx.getSource().sendSuccess(
                                        () -> Component.literal("[WingsThatFly] accentColorSize = " + c.accentColorSize), false);
                                    return 1;
                                })))
                        .then(Commands.literal("mode")
                            .executes(ctx -> {
                                ServerPlayer p = ctx.getSource().getPlayerOrException();
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal("[WingsThatFly] accentMode = " + PlayerParticleConfig.get(p.getUUID()).accentMode), false);
                                return 1;
                            })
                            .then(Commands.argument("value", StringArgumentType.word())
                                .suggests((ctx, b) -> {
                                    // Accent mode reuses the ParticleMode enum, so the same names
                                    // are valid for both the main and the accent mode.
                                    for (var v : PlayerParticleConfig.ParticleMode.values()) b.suggest(v.name().toLowerCase());
                                    return b.buildFuture();
                                })
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    String raw = StringArgumentType.getString(ctx, "value").toUpperCase();
                                    PlayerParticleConfig.ParticleMode mode;
                                    // An unknown name returns 0 before the settings are read, so
                                    // accentMode keeps its old value.
                                    try { mode = PlayerParticleConfig.ParticleMode.valueOf(raw); }
                                    catch (IllegalArgumentException e) {
                                        ctx.getSource().sendFailure(Component.literal(
                                            "[WingsThatFly] Unknown mode. Use: both, flight_only, glide_only"));
                                        return 0;
                                    }
                                    PlayerParticleConfig c = PlayerParticleConfig.get(p.getUUID());
                                    c.accentMode = mode;
                                    c.save(p.getUUID());
                                    sync(p, c);
                                    ctx.getSource().sendSuccess(
                                        () -> Component.literal("[WingsThatFly] accentMode = " + c.accentMode), false);
                                    return 1;
                                }))))));

        // The "wtf" literal redirects to the root built above, so "/wtf config speed 2" runs
        // exactly the same branch as "/wingsthatfly config speed 2", permission checks included.
        dispatcher.register(Commands.literal("wtf").redirect(node));
    }

    /**
     * Shared reply for the config subcommands. It adds the mod's prefix and returns 1, so each
     * config branch can end with "return sendCfg(...)".
     */
    private static int sendCfg(CommandContext<CommandSourceStack> ctx, String msg) {
        // Passing true lets the server also report the message to other operators and to the log.
        // This differs from the personal particle replies, which pass false.
        ctx.getSource().sendSuccess(() -> Component.literal("[WingsThatFly] " + msg), true);
        return 1;
    }

    /**
     * Sends the player's complete particle settings in one packet instead of only the changed
     * field, so the client can replace its whole copy at once.
     */
    private static void sync(ServerPlayer player, PlayerParticleConfig pCfg) {
        // The arguments are positional and must match the packet's constructor order exactly. The
        // three enums are sent as ordinal numbers, so the client must decode them with the same
        // constant order; reordering the constants of TrailShape or ParticleMode would change what
        // a stored choice means on the client.
        ServerPlayNetworking.send(player, new WingsNetworking.ParticlePrefsS2C(
            pCfg.showParticles, pCfg.particleType, pCfg.particleFrequency,
            pCfg.particleSpeed, pCfg.particleCount,
            pCfg.colorR, pCfg.colorG, pCfg.colorB, pCfg.colorSize,
            pCfg.trailShape.ordinal(), pCfg.particleMode.ordinal(),
            pCfg.showAccentParticle, pCfg.accentParticleType,
            pCfg.accentCount, pCfg.accentRatio,
            pCfg.accentColorR, pCfg.accentColorG, pCfg.accentColorB, pCfg.accentColorSize,
            pCfg.accentMode.ordinal(),
            pCfg.offsetX, pCfg.offsetY, pCfg.offsetZ
        ));
    }
}
