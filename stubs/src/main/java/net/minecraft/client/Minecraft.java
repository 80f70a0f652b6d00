// Stand-in for Minecraft's client (Minecraft), written from the calls of Wings That Fly: the local
// player, its level, the open screen and the integrated server.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {

    private static Minecraft instance;

    /** Both null while the client is not in a world. */
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final MinecraftServer singleplayerServer;

    public Minecraft(MinecraftServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    /** The stand-in has one thread, which is also the client thread: the task runs at once. */
    public void execute(Runnable task) { task.run(); }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        System.out.println("[screen] opened: " + screen.getTitle().getString());
    }
}
