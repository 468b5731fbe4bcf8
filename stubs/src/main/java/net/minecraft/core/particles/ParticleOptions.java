package net.minecraft.core.particles;

/** Stand-in of Minecraft 1.20.1's ParticleOptions, not the game's code: what a level sends as particles. */
public interface ParticleOptions {
}
