// Stand-in for Minecraft's player Abilities, written from the calls of Wings That Fly.
package net.minecraft.world.entity.player;

public class Abilities {

    public boolean mayfly;
    public boolean flying;
    private float flyingSpeed = 0.05f;

    public float getFlyingSpeed() { return flyingSpeed; }

    public void setFlyingSpeed(float flyingSpeed) { this.flyingSpeed = flyingSpeed; }
}
