// Stand-in for Minecraft's LocalPlayer, written from the calls of Wings That Fly: the client's
// view of the local player. Its position and motion are the client's own, sent to the server each
// tick; the rest is read straight from the integrated server's player of that UUID (what the game
// keeps in sync over its connection).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends LivingEntity {

    public LocalPlayer(UUID uuid) { super(uuid); }

    private ServerPlayer synced() {
        return Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayer(getUUID());
    }

    public boolean isCreative() { return synced().isCreative(); }

    public boolean isSpectator() { return synced().isSpectator(); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return synced().getItemBySlot(slot); }

    public Abilities getAbilities() { return synced().getAbilities(); }

    @Override
    public boolean isFallFlying() { return synced().isFallFlying(); }

    /** The client's movement packet: the server's player takes this position and motion. */
    public void sendPosition() {
        Vec3 motion = getDeltaMovement();
        synced().setPos(getX(), getY(), getZ());
        synced().setDeltaMovement(motion.x, motion.y, motion.z);
    }
}
