package net.minecraft.world;

/** Stand-in of Minecraft 1.20.1's InteractionHand, not the game's code. */
public enum InteractionHand { MAIN_HAND, OFF_HAND }
