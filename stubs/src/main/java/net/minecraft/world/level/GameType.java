// Stand-in for Minecraft's GameType, written from the calls of Wings That Fly and the console's
// gamemode verb.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, SPECTATOR;

    /** Creative and spectator may fly, spectators always do; survival may not. */
    public void updatePlayerAbilities(Abilities abilities) {
        abilities.mayfly = this != SURVIVAL;
        abilities.flying = this == SPECTATOR || abilities.flying && this == CREATIVE;
    }
}
