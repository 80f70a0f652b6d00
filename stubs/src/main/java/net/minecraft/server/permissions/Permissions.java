// Stand-in for Minecraft's Permissions, written from the calls of Wings That Fly's FlightCommand.
package net.minecraft.server.permissions;

public final class Permissions {

    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands.gamemaster");
}
