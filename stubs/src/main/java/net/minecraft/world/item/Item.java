package net.minecraft.world.item;

/** Stand-in of Minecraft 1.20.1's Item, not the game's code: an item with its durability (0: none). */
public class Item {
    final int maxDamage;

    public Item(int maxDamage) {
        this.maxDamage = maxDamage;
    }
}
