// Stand-in for Minecraft's PermissionSet, written from the calls of Wings That Fly.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
