package net.minecraft.world.item;

/** Stand-in of Minecraft 1.20.1's Items, not the game's code: the fire items the mod names. */
public class Items {
    public static final Item f_42409_ = new Item(64);
    public static final Item f_42613_ = new Item(0);
    public static final Item f_42448_ = new Item(0);
    public static final Item f_42000_ = new Item(0);
    public static final Item f_42053_ = new Item(0);
    public static final Item f_42781_ = new Item(0);
}
