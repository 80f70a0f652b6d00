// Stand-in for Minecraft's CommandBuildContext, written from the calls of Wings That Fly:
// CommandRegistrationCallback hands one in; the mod reads nothing from it.
package net.minecraft.commands;

public interface CommandBuildContext {
}
