/*
 * Implements the red plague effect: m_6742_ does nothing on the client, and on the server it
 * splits its work by f_19797_ intervals into damage, mob targeting and melee, and a glow with
 * particles when a player is near. Since m_6584_ returns true, the spacing of the work comes from
 * those modulo checks. A mob carrying the effect keeps or replaces its target through
 * isValidTarget, paths to it and strikes it. The time of each strike is kept in the mob's
 * persistent data under "last_vessel_attack", which limits strikes to one per 20 units of game
 * time.
 */
package com.example.examplemod.effect;

import com.example.examplemod.Config;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public class RedPlagueEffect extends MobEffect {
    public RedPlagueEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Nothing runs on the client side.
        if (entity.m_9236_().f_46443_) return;

        // Damage over time
        if (entity.f_19797_ % 20 == 0) {
            float dmg = Config.RED_PLAGUE_DAMAGE_PER_SEC.get().floatValue();
            // A configured damage of 0 or below skips the hurt call entirely.
            if (dmg > 0) {
                entity.m_6469_(entity.m_269291_().m_269425_(), dmg);
            }
        }

        // Vessel AI logic for mobs with the effect
        if (entity instanceof Mob mob && mob.m_6084_()) {
            handleVesselAggression(mob);
        }

        // Glow while a player is nearby
        if (entity.f_19797_ % 10 == 0 && entity.m_9236_() instanceof ServerLevel serverLevel) {
            double glowRadius = Config.VESSEL_GLOW_RADIUS.get();
            // A configured radius of 0 or less turns the glow and particles off.
            if (glowRadius > 0) {
                Player nearestPlayer = serverLevel.m_45930_(entity, glowRadius);
                if (nearestPlayer != null) {
                    // A duration of 25 outlasts the gap of 10 between checks, so the glow stays on
                    // while a player remains in range and lapses soon after they leave.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 25, 0, false, false, false));
                    // Sends 3 particles with a spread of 0.2 on each axis, placed 0.3 above
                    // m_20186_() plus m_20206_().
                    serverLevel.m_8767_(ParticleTypes.f_123784_,
                            entity.m_20185_(), entity.m_20186_() + entity.m_20206_() + 0.3, entity.m_20189_(),
                            3, 0.2, 0.2, 0.2, 0.02);
                }
            }
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Returns true whatever the duration and amplifier, leaving all spacing to the modulo
        // checks in m_6742_.
        return true;
    }

    /**
     * Keeps or replaces the mob's target, then paths toward it and strikes when within reach;
     * currentTarget is reassigned after a successful rescan so the attack step acts on the new
     * target in the same call.
     */
    private void handleVesselAggression(Mob mob) {
        // Target logic
        LivingEntity currentTarget = mob.m_5448_();
        // The current target is kept while it is alive, stays within 20 blocks (400 squared)
        // and remains valid. Otherwise the mob rescans, but only every 10 ticks.
        if (currentTarget == null || !currentTarget.m_6084_() || currentTarget.m_20280_(mob) > 400 || !isValidTarget(currentTarget, mob)) {
            if (mob.f_19797_ % 10 == 0) {
                // The box is the mob's bounding box grown by 16 on every side, and its corners
                // reach further than 16, so the loop below trims candidates to a 16-block radius.
                AABB searchArea = mob.m_20191_().m_82400_(16.0);
                List<LivingEntity> potentialTargets = mob.m_9236_().m_6443_(LivingEntity.class, searchArea, e -> isValidTarget(e, mob));

                LivingEntity closest = null;
                // Starting at 256 (16 squared) lets only candidates strictly closer than 16 win,
                // and ties keep the earlier list entry; for example a player at squared distance
                // 100 beats a villager at 144.
                double closestDistSq = 16.0 * 16.0;
                for (LivingEntity target : potentialTargets) {
                    double dSq = target.m_20280_(mob);
                    if (dSq < closestDistSq) {
                        closestDistSq = dSq;
                        closest = target;
                    }
                }
                // If no candidate qualifies, m_6710_ is not called and the old currentTarget is
                // kept.
                if (closest != null) {
                    mob.m_6710_(closest);
                    currentTarget = closest;
                }
            }
        }

        // Melee attack
        if (currentTarget != null && currentTarget.m_6084_()) {
            // The path request at speed 1.3 is repeated only on every 5th value of f_19797_.
            if (mob.f_19797_ % 5 == 0) {
                mob.m_21573_().m_5624_(currentTarget, 1.3);
            }

            // reachSq is the larger of 3.5 and (2w)^2 plus the target's m_20205_(), with w =
            // mob.m_20205_(); for w = 0.6 and a target width of 0.6 this gives 1.44 + 0.6 = 2.04,
            // so the floor 3.5 applies, about 1.87 blocks.
            double reachSq = Math.max(3.5, (mob.m_20205_() * 2.0f) * (mob.m_20205_() * 2.0f) + currentTarget.m_20205_());
            double distSq = mob.m_20275_(currentTarget.m_20185_(), currentTarget.m_20186_(), currentTarget.m_20189_());

            if (distSq <= reachSq) {
                // When nothing has been stored yet the read gives 0, so the first strike only
                // needs a game time of at least 20.
                long lastAttack = mob.getPersistentData().m_128454_("last_vessel_attack");
                long gameTime = mob.m_9236_().m_46467_();

                // One strike per 20 units of game time at most: a strike at 1000 blocks the next
                // until 1020, and because the time sits in each mob's persistent data the limit is
                // per mob.
                if (gameTime - lastAttack >= 20) {
                    mob.getPersistentData().m_128356_("last_vessel_attack", gameTime);
                    mob.m_6674_(InteractionHand.MAIN_HAND);
                    // The fixed 3.0 damage does not depend on any attack attribute of the mob.
                    currentTarget.m_6469_(mob.m_269291_().m_269333_(mob), 3.0f);
                }
            }
        }
    }

    /**
     * Accepts a living entity other than the mob itself only if it is a player, villager, illager,
     * zombie or piglin, does not already carry the red plague, and its type is outside the "spore"
     * namespace.
     */
    private boolean isValidTarget(LivingEntity target, Mob mob) {
        if (target == null || target == mob || !target.m_6084_()) return false;

        // Humanoid check
        boolean isHumanoidCandidate = target instanceof Player ||
                                      target instanceof AbstractVillager ||
                                      target instanceof AbstractIllager ||
                                      target instanceof Zombie ||
                                      target instanceof AbstractPiglin;

        if (!isHumanoidCandidate) return false;

        // Already has effect
        if (target.m_21023_(ModEffects.RED_PLAGUE.get())) return false;

        // Don't target mobs from the "spore" namespace
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        // A type with no registry key passes this check.
        if (key != null && key.m_135827_().equals("spore")) return false;

        return true;
    }
}
