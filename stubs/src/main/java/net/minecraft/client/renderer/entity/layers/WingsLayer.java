// Stand-in for Minecraft's WingsLayer, the render layer that draws the elytra on a player's back,
// written for Wings That Fly's wings mixin: it notes whether it drew the wings in place of drawing.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;

public class WingsLayer {

    public boolean drewWings;

    /** Draws the wings when the player wears a glider on the chest. */
    public void render(LocalPlayer player) {
        if (player.getItemBySlot(EquipmentSlot.CHEST).has(DataComponents.GLIDER)) drewWings = true;
    }
}
