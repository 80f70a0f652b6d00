// Stand-in for Minecraft's EquipmentSlot, written from the calls of Wings That Fly.
package net.minecraft.world.entity;

public enum EquipmentSlot { CHEST }
