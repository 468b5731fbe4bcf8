package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in of Minecraft 1.20.1's ClipContext, not the game's code: a ray from one point to another. */
public class ClipContext {
    public enum Block { VISUAL }

    public enum Fluid { NONE }

    final Vec3 from;
    final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }
}
