package net.minecraft.world;

/** Stand-in of Minecraft 1.20.1's InteractionResult, not the game's code. */
public enum InteractionResult { SUCCESS, PASS }
