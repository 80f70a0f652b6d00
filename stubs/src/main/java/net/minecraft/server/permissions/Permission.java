// Stand-in for Minecraft's Permission, written from the calls of Wings That Fly.
package net.minecraft.server.permissions;

public record Permission(String name) {
}
