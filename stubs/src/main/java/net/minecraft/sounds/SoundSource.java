package net.minecraft.sounds;

/** Stand-in of Minecraft 1.20.1's SoundSource, not the game's code. */
public enum SoundSource { AMBIENT, BLOCKS, HOSTILE }
