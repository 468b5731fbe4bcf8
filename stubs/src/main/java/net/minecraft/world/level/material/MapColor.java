package net.minecraft.world.level.material;

/** Stand-in of Minecraft 1.20.1's MapColor, not the game's code: one colour. */
public class MapColor {
    public static final MapColor f_283913_ = new MapColor();
}
