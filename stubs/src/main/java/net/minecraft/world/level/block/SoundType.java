package net.minecraft.world.level.block;

/** Stand-in of Minecraft 1.20.1's SoundType, not the game's code: one sound type. */
public class SoundType {
    public static final SoundType f_56750_ = new SoundType();
}
