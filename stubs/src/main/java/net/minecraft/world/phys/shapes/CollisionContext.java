package net.minecraft.world.phys.shapes;

/** Stand-in of Minecraft 1.20.1's CollisionContext, not the game's code: the stand-in needs no members. */
public interface CollisionContext {
}
