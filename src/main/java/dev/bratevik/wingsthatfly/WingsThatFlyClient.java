/*
 * Wires up the client's handling of three server packets when the client initializes. A
 * preferences packet overwrites the particle fields of the shared WingsThatFlyConfig singleton in
 * memory; nothing here calls save(). A trail packet is handed to ParticleRenderer together with
 * the local player and level. A menu packet opens the config screen.
 */
package dev.bratevik.wingsthatfly;

import dev.bratevik.wingsthatfly.client.ConfigScreen;
import dev.bratevik.wingsthatfly.client.ParticleRenderer;
import dev.bratevik.wingsthatfly.network.WingsNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

public class WingsThatFlyClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // WingsThatFlyConfig.get() loads the file on first use, so this handler edits the same
        // instance the rest of the client reads. Each payload value replaces the matching local
        // field one to one. Shape and mode ordinals are copied as raw ints without range checks.
        ClientPlayNetworking.registerGlobalReceiver(WingsNetworking.ParticlePrefsS2C.TYPE, (payload, context) -> {
            WingsThatFlyConfig cfg = WingsThatFlyConfig.get();
            cfg.showParticles = payload.showParticles();
            cfg.particleType = payload.particleType();
            cfg.particleFrequency = payload.particleFrequency();
            cfg.particleSpeed = payload.particleSpeed();
            cfg.particleCount = payload.particleCount();
            cfg.colorR = payload.colorR();
            cfg.colorG = payload.colorG();
            cfg.colorB = payload.colorB();
            cfg.colorSize = payload.colorSize();
            cfg.trailShapeOrdinal = payload.trailShapeOrdinal();
            cfg.particleModeOrdinal = payload.particleModeOrdinal();
            cfg.showAccentParticle = payload.showAccentParticle();
            cfg.accentParticleType = payload.accentParticleType();
            cfg.accentCount = payload.accentCount();
            cfg.accentRatio = payload.accentRatio();
            cfg.accentColorR = payload.accentColorR();
            cfg.accentColorG = payload.accentColorG();
            cfg.accentColorB = payload.accentColorB();
            cfg.accentColorSize = payload.accentColorSize();
            cfg.accentModeOrdinal = payload.accentModeOrdinal();
            cfg.offsetX = payload.offsetX();
            cfg.offsetY = payload.offsetY();
            cfg.offsetZ = payload.offsetZ();
        });

        ClientPlayNetworking.registerGlobalReceiver(WingsNetworking.SpawnTrailS2C.TYPE, (payload, context) -> {
            Minecraft mc = Minecraft.getInstance();
            // With no local player or no loaded level there is nothing to attach the trail to, so
            // the packet is dropped.
            if (mc.player != null && mc.level != null) {
                ParticleRenderer.handleSpawnPacket(payload, mc.player, mc.level);
            }
        });

        // Handle OpenMenuS2C: open our config screen from the server
        ClientPlayNetworking.registerGlobalReceiver(WingsNetworking.OpenMenuS2C.TYPE, (payload, context) -> {
            Minecraft mc = Minecraft.getInstance();
            // execute() queues the screen change onto the client thread. null stands where Mod
            // Menu would pass the parent screen.
            mc.execute(() -> mc.setScreenAndShow(ConfigScreen.create(null)));
        });
    }
}
