package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Stand-in of Minecraft 1.20.1's DamageSource, not the game's code: a kind of damage and who dealt it. */
public class DamageSource {
    private final String kind;
    private final Entity attacker;

    public DamageSource(String kind, Entity attacker) {
        this.kind = kind;
        this.attacker = attacker;
    }

    public Entity m_7639_() {
        return attacker;
    }

    @Override
    public String toString() {
        return attacker == null ? kind : kind + " of " + attacker;
    }
}
