/*
 * A class over java.util.Random; the game's is an interface.
 */
package net.minecraft.util;

import java.util.Random;

/** Stand-in of Minecraft 1.20.1's RandomSource, not the game's code: a seeded java.util.Random. */
public class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        random = new Random(seed);
    }

    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public boolean m_188499_() {
        return random.nextBoolean();
    }
}
