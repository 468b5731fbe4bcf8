package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/** Stand-in of Minecraft 1.20.1's Mob, not the game's code: a target and a navigation that walks it. */
public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private final PathNavigation navigation = new PathNavigation(this);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    @Override
    public void tick() {
        super.tick();
        if (m_6084_()) navigation.tick();
    }
}
