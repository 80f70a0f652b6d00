// Stand-in for Minecraft's RandomSource, written from the calls of Wings That Fly.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {

    private final Random random = new Random();

    public float nextFloat() { return random.nextFloat(); }
}
