package dev.bratevik.wingsthatfly.mixin;

import dev.bratevik.wingsthatfly.WingsThatFlyConfig;
import dev.bratevik.wingsthatfly.client.ParticleRenderer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.layers.WingsLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Leaves the local player's wings undrawn during mod-granted flight when Show Wings is off;
 * otherwise the game draws them as usual.
 */
@Mixin(WingsLayer.class)
public class WingsLayerMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void wingsthatfly$hideWingsDuringModFlight(LocalPlayer player, CallbackInfo ci) {
        if (!WingsThatFlyConfig.get().showWings && ParticleRenderer.hasModGrantedFlight(player)) {
            ci.cancel();
        }
    }
}
