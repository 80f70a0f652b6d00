package dev.bratevik.wingsthatfly.mixin;

import dev.bratevik.wingsthatfly.WingsThatFly;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cancels fall damage once for a server player whose UUID is in
 * {@code WingsThatFly.postFlightProtection}; the entry is consumed on use
 * and the call returns false.
 */
@Mixin(LivingEntity.class)
public class FallDamageMixin {

    /**
     * Runs at the start of causeFallDamage; setting the return value cancels the remainder, so no
     * damage applies.
     */
    @Inject(method = "causeFallDamage", at = @At("HEAD"), cancellable = true)
    private void wingsthatfly$suppressPostFlightFallDamage(
            double fallDistance,
            float multiplier,
            DamageSource source,
            CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof ServerPlayer player) {
            // remove is true only if the entry existed, so protection covers exactly one fall and
            // then ends.
            if (WingsThatFly.postFlightProtection.remove(player.getUUID())) {
                cir.setReturnValue(false);
            }
        }
    }
}
