package net.minecraft.world.entity;

/** Stand-in of Minecraft 1.20.1's MobSpawnType, not the game's code. */
public enum MobSpawnType { CONVERSION }
