// Stand-in for Minecraft's LocalPlayer, written from the calls of Wings That Fly: the client's
// view of the local player, here read straight from the integrated server's player of that UUID
// (what the game keeps in sync over its connection).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer {

    private final UUID uuid;

    public LocalPlayer(UUID uuid) { this.uuid = uuid; }

    private ServerPlayer synced() {
        return Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayer(uuid);
    }

    public UUID getUUID() { return uuid; }

    public boolean isCreative() { return synced().isCreative(); }

    public boolean isSpectator() { return synced().isSpectator(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return synced().getItemBySlot(slot); }

    public Abilities getAbilities() { return synced().getAbilities(); }

    public boolean isFallFlying() { return synced().isFallFlying(); }
}
