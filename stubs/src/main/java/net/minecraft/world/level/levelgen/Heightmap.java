package net.minecraft.world.level.levelgen;

/** Stand-in of Minecraft 1.20.1's Heightmap, not the game's code: the one height map type the mod asks for. */
public class Heightmap {
    public enum Types { MOTION_BLOCKING_NO_LEAVES }
}
