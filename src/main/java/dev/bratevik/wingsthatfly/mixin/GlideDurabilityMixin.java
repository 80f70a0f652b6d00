package dev.bratevik.wingsthatfly.mixin;

import dev.bratevik.wingsthatfly.WingsThatFlyConfig;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Applies the game's own wear of a gliding elytra only under Glide Durability: Vanilla. Under Use
 * Modifier the mod's rate replaces it (WingsThatFly.tickDurability); under Off nothing wears.
 */
@Mixin(LivingEntity.class)
public class GlideDurabilityMixin {

    @Redirect(method = "updateFallFlying", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;"
            + "hurtAndBreak(ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/EquipmentSlot;)V"))
    private void wingsthatfly$applyGlideDurabilitySetting(ItemStack stack, int amount, LivingEntity entity, EquipmentSlot slot) {
        if (WingsThatFlyConfig.get().glideDurability == WingsThatFlyConfig.GlideDurability.VANILLA) {
            stack.hurtAndBreak(amount, entity, slot);
        }
    }
}
