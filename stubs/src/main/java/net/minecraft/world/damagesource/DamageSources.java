package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in of Minecraft 1.20.1's DamageSources, not the game's code. */
public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource m_269425_() {
        return new DamageSource("magic", null);
    }

    public DamageSource m_269333_(LivingEntity attacker) {
        return new DamageSource("mob attack", attacker);
    }
}
