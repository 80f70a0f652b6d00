// Stand-in for Minecraft's ServerGamePacketListenerImpl, written from the calls of Wings That Fly:
// a connected player's handler.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {

    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
}
