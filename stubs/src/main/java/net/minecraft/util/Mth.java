package net.minecraft.util;

/** Stand-in of Minecraft 1.20.1's Mth, not the game's code. */
public class Mth {
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }
}
