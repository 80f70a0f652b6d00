// Stand-in for Minecraft's DamageSource, written from the calls of Wings That Fly's
// FallDamageMixin: a named kind of damage.
package net.minecraft.world.damagesource;

public record DamageSource(String type) {
}
