package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Stand-in of Minecraft 1.20.1's PathNavigation, not the game's code: it records the entity a mob was sent to and
 * walks the mob straight at it, 0.15 blocks a tick times the speed, until it is within a block.
 */
public class PathNavigation {
    private final Mob mob;
    private Entity destination;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_5624_(Entity entity, double speed) {
        this.destination = entity;
        this.speed = speed;
        return true;
    }

    public Entity getDestination() {
        return destination;
    }

    public void tick() {
        if (destination == null || !destination.m_6084_()) return;
        double dx = destination.m_20185_() - mob.m_20185_();
        double dz = destination.m_20189_() - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= 1.0) return;
        double step = Math.min(distance - 1.0, 0.15 * speed) / distance;
        mob.m_7678_(mob.m_20185_() + dx * step, mob.m_20186_(), mob.m_20189_() + dz * step, mob.m_146908_(), mob.m_146909_());
    }
}
