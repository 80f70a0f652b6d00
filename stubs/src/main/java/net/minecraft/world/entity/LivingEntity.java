// Stand-in for Minecraft's LivingEntity (with the Entity part it needs), written from the calls
// of Wings That Fly and of its mixins, which target causeFallDamage and the glider's wear in
// updateFallFlying. No physics: the console sets position, motion and ground state directly.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LivingEntity {

    private final UUID uuid;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random = new RandomSource();
    private double x, y = 64.0, z;
    private Vec3 deltaMovement = new Vec3(0.0, 0.0, 0.0);
    private boolean onGround = true;
    private boolean sprinting;
    private boolean fallFlying;
    private int fallFlyTicks;
    private float health = 20.0f;
    /** Set when the server changes the motion; the end of the tick sends it to the client. */
    public boolean hurtMarked;

    protected LivingEntity(UUID uuid) { this.uuid = uuid; }

    public UUID getUUID() { return uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public float getBbHeight() { return 1.8f; }

    public RandomSource getRandom() { return random; }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** The stand-in world has no fluids. */
    public boolean isInWater() { return false; }

    public boolean isInLava() { return false; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isFallFlying() { return fallFlying; }

    public void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }

    /** Each server tick: while fall-flying, the glider in the chest slot wears by 1 point every 20 ticks. */
    public void updateFallFlying() {
        fallFlyTicks = fallFlying ? fallFlyTicks + 1 : 0;
        if (fallFlying && fallFlyTicks % 20 == 0)
            getItemBySlot(EquipmentSlot.CHEST).hurtAndBreak(1, this, EquipmentSlot.CHEST);
    }

    public float getHealth() { return health; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    /** Takes ceil(fallDistance - 3) × multiplier health; true when that hurt. */
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        float damage = (float) Math.ceil(fallDistance - 3.0) * multiplier;
        if (damage <= 0) return false;
        health = Math.max(0.0f, health - damage);
        return true;
    }
}
