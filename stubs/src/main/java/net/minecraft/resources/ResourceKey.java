// Stand-in for Minecraft's ResourceKey, written from the calls of Wings That Fly: a dimension's id.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
