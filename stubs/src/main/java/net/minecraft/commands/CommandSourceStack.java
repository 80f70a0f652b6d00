// Stand-in for Minecraft's CommandSourceStack, written from the calls of Wings That Fly's
// FlightCommand: a player or the server console; replies print as chat lines.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {

    private final ServerPlayer player;

    /** A player's source, or the server console's when player is null. */
    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** The console and operators hold every permission; other players none. */
    public PermissionSet permissions() {
        boolean all = player == null || player.isOp();
        return permission -> all;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        System.out.println("[chat] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("[chat:error] " + message.getString());
    }
}
