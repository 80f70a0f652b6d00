// Stand-in for Minecraft's (integrated) MinecraftServer, written from the calls of Wings That Fly:
// the tick counter, the player list, the levels, and each tick the players' gliding, then
// END_SERVER_TICK, then the changes sent to the players' clients.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {

    private final PlayerList playerList = new PlayerList();
    private final Map<Identifier, ServerLevel> levels = new HashMap<>();
    private int tickCount;

    public PlayerList getPlayerList() { return playerList; }

    public int getTickCount() { return tickCount; }

    /** The stand-in has one thread, which is the server thread: the task runs at once. */
    public void execute(Runnable task) { task.run(); }

    /** One server tick. */
    public void tickServer() {
        tickCount++;
        for (ServerPlayer player : playerList.getPlayers()) player.updateFallFlying();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        for (ServerPlayer player : playerList.getPlayers()) player.sendChanges();
    }

    /** The level of a dimension, made on first use. */
    public ServerLevel getLevel(Identifier dimension) {
        return levels.computeIfAbsent(dimension, id -> new ServerLevel(this, new ResourceKey<>(id)));
    }
}
