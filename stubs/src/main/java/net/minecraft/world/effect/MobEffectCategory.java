package net.minecraft.world.effect;

/** Stand-in of Minecraft 1.20.1's MobEffectCategory, not the game's code. */
public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
