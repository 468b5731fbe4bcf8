/*
 * Healing and damage post fewer Forge events here than in the game, and effects stack more simply.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Stand-in of Minecraft 1.20.1's LivingEntity, not the game's code: health, effects that tick, and hurt, heal and
 * death posting Forge's events; members the mod does not call have plain names.
 */
public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = type.maxHealth;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    /** Forge asks MobEffectEvent.Applicable first; a weaker or shorter instance leaves the current one. */
    public boolean m_7292_(MobEffectInstance instance) {
        // A weaker but longer instance is dropped, where the game keeps it hidden until the
        // stronger one ends.
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) {
            m_9236_().record(this + " refused " + instance.m_19544_());
            return false;
        }
        MobEffectInstance old = effects.get(instance.m_19544_());
        if (old != null && (instance.getAmplifier() < old.getAmplifier()
                || (instance.getAmplifier() == old.getAmplifier() && instance.getDuration() <= old.getDuration()))) {
            return false;
        }
        effects.put(instance.m_19544_(), instance);
        if (old == null) m_9236_().record(this + " gets " + instance.m_19544_());
        return true;
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return m_6095_().maxHealth;
    }

    /**
     * No LivingHealEvent is posted here, unlike Forge's heal.
     */
    public void m_5634_(float amount) {
        if (health > 0) health = Math.min(m_21233_(), health + amount);
    }

    public void m_6674_(InteractionHand hand) {
        m_9236_().record(this + " swings");
    }

    public void m_21190_(InteractionHand hand) {
        m_9236_().record(this + " breaks the item in " + hand);
    }

    /** Posts LivingHurtEvent, takes its amount, and at zero health posts LivingDeathEvent and leaves the level. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only LivingHurtEvent is posted, with no armour or invulnerability ticks; the game also
        // posts LivingAttackEvent first.
        if (!m_6084_() || m_9236_().f_46443_) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        health -= event.getAmount();
        m_9236_().record(this + " hurt " + event.getAmount() + " by " + source + ", health " + health);
        if (health <= 0 && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) {
            m_9236_().record(this + " dies");
            m_146870_();
        }
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        for (MobEffectInstance instance : new ArrayList<>(effects.values())) {
            if (!instance.tick(this)) effects.remove(instance.m_19544_(), instance);
        }
    }
}
