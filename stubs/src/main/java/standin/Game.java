// The stand-in host's game, in place of a Minecraft client with its integrated server: starts the
// mods the way Fabric does (entrypoints from fabric.mod.json, then commands, then the local
// player's join) and plays a single-player game from console lines, one verb a line.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class Game {

    /** The local player: op, and the only one with a client. */
    private static final String LOCAL = "Alex";
    private static final Identifier OVERWORLD = Identifier.fromNamespaceAndPath("minecraft", "overworld");

    private final MinecraftServer server = new MinecraftServer();
    private final Minecraft minecraft = new Minecraft(server);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, List<String>> entrypoints = new HashMap<>();
    private ServerPlayer current;

    public static void run(Path gameDir, Reader console) throws Exception {
        FabricLoader.gameDir = gameDir;
        new Game().play(new BufferedReader(console));
    }

    private void play(BufferedReader console) throws Exception {
        readModMetadata();
        for (String name : entrypoints("main")) {
            ((ModInitializer) create(name)).onInitialize();
            System.out.println("[host] main entrypoint ran: " + name);
        }
        for (String name : entrypoints("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
            System.out.println("[host] client entrypoint ran: " + name);
        }
        // In this stub the callback runs once, before any player joins; in the game it runs each
        // time a server builds its command tree, which includes each reload.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() { },
                Commands.CommandSelection.INTEGRATED);
        join(LOCAL);
        for (String line; (line = console.readLine()) != null; ) {
            // Trailing spaces stay: "suggest /wtf config " completes after the space.
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                handle(line);
            } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException e) {
                System.out.println("[host] cannot do that: " + e.getMessage());
            }
        }
    }

    private void readModMetadata() throws Exception {
        for (URL url : Collections.list(Game.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                if (!mod.has("entrypoints")) continue;
                // Each entrypoint must be a plain class-name string here; Fabric also accepts an
                // object with a value and an adapter, and on such an object getAsString throws.
                for (Map.Entry<String, JsonElement> kind : mod.getAsJsonObject("entrypoints").entrySet())
                    for (JsonElement name : kind.getValue().getAsJsonArray())
                        entrypoints.computeIfAbsent(kind.getKey(), k -> new ArrayList<>()).add(name.getAsString());
            }
        }
    }

    private List<String> entrypoints(String kind) { return entrypoints.getOrDefault(kind, List.of()); }

    private static Object create(String className) throws Exception {
        // Only a class's no-argument constructor is used; Fabric's default adapter also accepts
        // Class::member references to a static field or method.
        return Class.forName(className, true, Game.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }

    private ServerPlayer player() {
        if (current == null) throw new IllegalStateException("no current player (join or as first)");
        return current;
    }

    private void handle(String line) throws Exception {
        String[] w = line.strip().split("\\s+");
        String rest = line.substring(w[0].length()).strip();
        switch (w[0]) {
            case "console" -> command(rest.substring(1), null);
            case "suggest" -> {
                Suggestions s = dispatcher.getCompletionSuggestions(
                        line.substring(line.indexOf('/') + 1), new CommandSourceStack(player())).join();
                System.out.println("[suggest] " + (s.isEmpty() ? "(none)" : String.join(", ", s.getList())));
            }
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    if (minecraft.player != null) minecraft.player.sendPosition();
                    server.tickServer();
                }
            }
            case "equip" -> player().setItemSlot(EquipmentSlot.CHEST, item(w[1]));
            case "unequip" -> player().setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
            case "fly" -> {
                ServerPlayer p = player();
                if (on(w[1]) && !p.getAbilities().mayfly) {
                    System.out.println("[host] cannot fly: mayfly is false");
                    return;
                }
                p.getAbilities().flying = on(w[1]);
                if (on(w[1])) p.setOnGround(false);
            }
            case "glide" -> {
                ServerPlayer p = player();
                if (on(w[1]) && !p.getItemBySlot(EquipmentSlot.CHEST).has(DataComponents.GLIDER)) {
                    System.out.println("[host] cannot glide: no glider worn");
                    return;
                }
                p.setFallFlying(on(w[1]));
                if (on(w[1])) p.setOnGround(false);
            }
            case "sprint" -> player().setSprinting(on(w[1]));
            case "pos" -> moved(player()).setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "motion" -> moved(player()).setDeltaMovement(
                    Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "fall" -> {
                // Landing ends flight and gliding, as on the ground in the game.
                ServerPlayer p = player();
                p.setOnGround(true);
                p.getAbilities().flying = false;
                p.setFallFlying(false);
                boolean hurt = p.causeFallDamage(Double.parseDouble(w[1]), 1.0f, new DamageSource("fall"));
                System.out.println("[host] landed after " + w[1] + " blocks: " + (hurt ? "hurt" : "no damage"));
            }
            case "gamemode" -> player().setGameMode(GameType.valueOf(w[1].toUpperCase()));
            case "dimension" -> {
                Identifier id = Identifier.tryParse(w[1]);
                if (id == null) throw new IllegalArgumentException("not a dimension id: " + w[1]);
                player().setServerLevel(server.getLevel(id));
                if (isLocal(current)) minecraft.level = new ClientLevel(current.level().dimension());
            }
            case "respawn" -> respawn();
            case "join" -> join(w[1]);
            case "as" -> {
                for (ServerPlayer p : server.getPlayerList().getPlayers())
                    if (p.getScoreboardName().equals(w[1])) current = p;
                if (!player().getScoreboardName().equals(w[1])) throw new IllegalArgumentException("no player " + w[1]);
            }
            case "quit" -> quit();
            case "status" -> status(player());
            case "screen" -> screen();
            case "set" -> set(rest);
            case "save" -> {
                String error = configScreen().save();
                if (error != null) {
                    System.out.println("[screen:error] cannot save: " + error);
                } else {
                    System.out.println("[screen] saved");
                    show(configScreen().getParent());
                }
            }
            case "close" -> show(configScreen().getParent());
            case "modmenu" -> {
                ModMenuApi api = (ModMenuApi) create(entrypoints("modmenu").get(0));
                minecraft.setScreenAndShow(api.getModConfigScreenFactory().create(minecraft.screen));
            }
            case "render" -> {
                WingsLayer layer = new WingsLayer();
                layer.render(minecraft.player);
                System.out.println("[render] wings " + (layer.drewWings ? "drawn" : "not drawn"));
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown verb " + w[0]);
                command(line.strip().substring(1), player());
            }
        }
    }

    private static boolean on(String word) {
        if (!word.equals("on") && !word.equals("off")) throw new IllegalArgumentException("on or off, not " + word);
        return word.equals("on");
    }

    /** The elytra glides and wears out after 432 points; any other chest item is plain. */
    private static ItemStack item(String id) {
        return id.equals("minecraft:elytra")
                ? new ItemStack(id, Set.of(DataComponents.GLIDER), 432)
                : new ItemStack(id, Set.of(), 0);
    }

    private static boolean isLocal(ServerPlayer player) { return player.getScoreboardName().equals(LOCAL); }

    /** Whose position and motion a verb sees: the local player's client moves it. */
    private LivingEntity moved(ServerPlayer player) { return isLocal(player) ? minecraft.player : player; }

    private void command(String input, ServerPlayer player) {
        CommandSourceStack source = new CommandSourceStack(player);
        try {
            dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private void join(String name) {
        ServerPlayer player = new ServerPlayer(server.getLevel(OVERWORLD), name, isLocal(name));
        server.getPlayerList().getPlayers().add(player);
        if (isLocal(player)) {
            minecraft.player = new LocalPlayer(player.getUUID());
            minecraft.level = new ClientLevel(player.level().dimension());
        }
        current = player;
        System.out.println("[host] " + name + " joined");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(
                new ServerGamePacketListenerImpl(player), new PacketSender() { }, server);
    }

    private static boolean isLocal(String name) { return name.equals(LOCAL); }

    private void quit() {
        ServerPlayer player = player();
        server.getPlayerList().getPlayers().remove(player);
        if (isLocal(player)) {
            minecraft.player = null;
            minecraft.level = null;
        }
        current = null;
        System.out.println("[host] " + player.getScoreboardName() + " left");
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ServerGamePacketListenerImpl(player), server);
    }

    /** A new player object with the same UUID, game mode and chest item, alive at full health. */
    private void respawn() {
        ServerPlayer old = player();
        ServerPlayer fresh = new ServerPlayer(old.level(), old.getScoreboardName(), old.isOp());
        fresh.setGameMode(old.gameMode());
        fresh.setItemSlot(EquipmentSlot.CHEST, old.getItemBySlot(EquipmentSlot.CHEST));
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        players.set(players.indexOf(old), fresh);
        current = fresh;
        System.out.println("[host] " + fresh.getScoreboardName() + " respawned");
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, false);
    }

    private void status(ServerPlayer p) {
        ItemStack chest = p.getItemBySlot(EquipmentSlot.CHEST);
        LivingEntity moved = moved(p);
        Vec3 motion = moved.getDeltaMovement();
        System.out.println("[status] " + p.getScoreboardName()
                + " gamemode=" + p.gameMode().name().toLowerCase()
                + " dimension=" + p.level().dimension().identifier()
                + " pos=" + moved.getX() + "," + moved.getY() + "," + moved.getZ()
                + " motion=" + motion.x + "," + motion.y + "," + motion.z
                + " onGround=" + p.onGround()
                + " mayfly=" + p.getAbilities().mayfly
                + " flying=" + p.getAbilities().flying
                + " flyingSpeed=" + p.getAbilities().getFlyingSpeed()
                + " fallFlying=" + p.isFallFlying()
                + " health=" + p.getHealth()
                + " chest=" + (chest.isEmpty() ? "empty" : chest.getId())
                + (chest.isEmpty() || !chest.isDamageableItem() ? ""
                        : " durability=" + (chest.getMaxDamage() - chest.getDamageValue()) + "/" + chest.getMaxDamage()));
    }

    private ClothConfigScreen configScreen() {
        if (minecraft.screen instanceof ClothConfigScreen screen) return screen;
        throw new IllegalStateException("no config screen is open");
    }

    private void show(Screen screen) {
        if (screen != null) {
            minecraft.setScreenAndShow(screen);
        } else {
            minecraft.screen = null;
            System.out.println("[screen] closed");
        }
    }

    private void screen() {
        if (minecraft.screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + minecraft.screen.getTitle().getString());
        for (ConfigCategory category : configScreen().getCategories())
            for (AbstractConfigListEntry<?> entry : category.getEntries())
                printEntry(category, entry);
    }

    /** "set <entry label> <value>": the label may hold spaces; the longest label that fits wins. */
    private void set(String rest) {
        ConfigCategory found = null;
        AbstractConfigListEntry<?> target = null;
        for (ConfigCategory category : configScreen().getCategories())
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                String label = entry.getFieldName().getString();
                if (rest.startsWith(label + " ")
                        && (target == null || label.length() > target.getFieldName().getString().length())) {
                    found = category;
                    target = entry;
                }
            }
        if (target == null) throw new IllegalArgumentException("no entry fits: " + rest);
        target.setText(rest.substring(target.getFieldName().getString().length() + 1).strip());
        printEntry(found, target);
    }

    private static void printEntry(ConfigCategory category, AbstractConfigListEntry<?> entry) {
        System.out.println("[screen] " + category.getCategoryKey().getString() + " / " + entry.getFieldName().getString()
                + " = " + entry.getText() + (entry.getError() == null ? "" : " (error: " + entry.getError() + ")"));
    }
}
