package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** Stand-in of Minecraft 1.20.1's VoxelShape, not the game's code: one box in block units. */
public class VoxelShape {
    private final AABB bounds;

    public VoxelShape(AABB bounds) {
        this.bounds = bounds;
    }

    public AABB bounds() {
        return bounds;
    }
}
