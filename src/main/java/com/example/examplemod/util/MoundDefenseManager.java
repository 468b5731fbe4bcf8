/*
 * Drives mound behaviour from the END phase of the server tick: on every 25th tick players near
 * each tracked mound hear a heartbeat and may set off a mound defense, and on every 100th tick
 * mounds of age 2 or more pulse mycelium and particles. Mounds come from MoundTracker for each
 * level that has players, their age comes from getMoundAge, and who can be infected comes from
 * VesselCombatEvents.isFleshHumanoid. handleHumanoidSpawnCheck is a separate entry point that
 * infects a humanoid near a mound whose stage radius covers it, or by a configured chance when a
 * tracked age-4 mound exists. The only shared state is the static tickCounter, which covers all
 * levels.
 */
package com.example.examplemod.util;

import com.example.examplemod.Config;
import com.example.examplemod.event.VesselCombatEvents;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class MoundDefenseManager {

    /**
     * Looked up by id on each use; while it is unregistered, onServerTick and
     * handleHumanoidSpawnCheck do nothing.
     */
    private static final ResourceLocation SPORE_MOUND_ID = new ResourceLocation("spore", "mound");
    private static final ResourceLocation MYCELIUM_ID = new ResourceLocation("spore", "mycelium_ef");

    /**
     * Not saved, so the heartbeat and pulse schedule restarts from zero each time the class is
     * loaded.
     */
    private static int tickCounter = 0;

    // Heartbeat sound candidates, tried in order
    private static final ResourceLocation[] HEARTBEAT_SOUND_IDS = {
        new ResourceLocation("spore", "heartbeat"),
        new ResourceLocation("spore", "heart_beat"),
        new ResourceLocation("spore", "madness"),
        new ResourceLocation("spore", "effect.madness"),
        new ResourceLocation("spore", "madness_ef"),
        new ResourceLocation("spore", "ambient.madness")
    };

    public static SoundEvent getHeartbeatSound() {
        // Returns the first id in the list whose lookup is non-null, or the fallback sound if none
        // is; the lookup runs on each heartbeat tick.
        for (ResourceLocation id : HEARTBEAT_SOUND_IDS) {
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(id);
            if (sound != null) return sound;
        }
        return SoundEvents.f_215762_;
    }

    /**
     * Age is always 1 to 4. Persistent data is used only when it already holds 1 to 4. Otherwise
     * the value from the mound's save data is clamped, so 7 becomes 4 and 0 becomes 1. With no
     * "age" key in either, the result is 1.
     */
    public static int getMoundAge(LivingEntity mound) {
        if (mound.getPersistentData().m_128441_("age")) {
            int persistentAge = mound.getPersistentData().m_128451_("age");
            if (persistentAge > 0 && persistentAge <= 4) {
                return persistentAge;
            }
        }
        
        CompoundTag tag = new CompoundTag();
        // This serialization runs on every call that misses usable persistent data, so
        // onServerTick can trigger it for each mound on each heartbeat and pulse tick.
        mound.m_20240_(tag);
        if (tag.m_128441_("age")) {
            return Math.max(1, Math.min(4, tag.m_128451_("age")));
        }
        
        return 1;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase makes tickCounter advance once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        
        MinecraftServer server = event.getServer();
        if (server == null) return;

        EntityType<?> moundType = ForgeRegistries.ENTITY_TYPES.getValue(SPORE_MOUND_ID);
        // moundType serves only as a gate here: if it is unregistered, everything below stays
        // idle.
        if (moundType == null) return;

        boolean isAuraPulseTick = (tickCounter % 100 == 0);
        boolean isHeartbeatTick = (tickCounter % 25 == 0);

        // Multiples of 100 are also multiples of 25, so every pulse tick also plays the heartbeat;
        // on all other ticks nothing is looked up.
        if (!isAuraPulseTick && !isHeartbeatTick) return;

        // Lookups happen once per qualifying tick, not per mound, and a null mycelium disables
        // only the pulse, not the heartbeat.
        MobEffect mycelium = isAuraPulseTick ? ForgeRegistries.MOB_EFFECTS.getValue(MYCELIUM_ID) : null;
        SoundEvent heartbeatSound = isHeartbeatTick ? getHeartbeatSound() : null;

        for (ServerLevel level : server.m_129785_()) {
            // Levels without players are skipped entirely.
            if (level.m_6907_().isEmpty()) continue;

            for (LivingEntity mound : MoundTracker.getActiveMounds(level)) {
                // Dead mounds, and mounds whose block position is not loaded, are skipped.
                if (!mound.m_6084_() || !level.m_46805_(mound.m_20183_())) continue;

                // Age is computed once per mound and used by both actions.
                int age = getMoundAge(mound);

                if (isHeartbeatTick && heartbeatSound != null) {
                    checkAndPlayHeartbeat(level, mound, age, heartbeatSound);
                }

                // Age-1 mounds only beat and never pulse.
                if (isAuraPulseTick && age >= 2 && mycelium != null) {
                    handleAuraPulse(level, mound, age, mycelium);
                }
            }
        }
    }

    private static void checkAndPlayHeartbeat(ServerLevel level, LivingEntity mound, int age, SoundEvent heartbeatSound) {
        // Ages 1 and 2 reach 2.5, age 3 reaches 5 and age 4 reaches 10, since getMoundAge only
        // returns 1 to 4.
        double radius = switch (age) {
            case 3 -> 5.0;
            case 4 -> 10.0;
            default -> 2.5;
        };

        // Square horizontally but running from 2 below to 10 above the mound, so corners reach
        // radius times the square root of 2, about 14.1 for age 4.
        AABB detectionBox = new AABB(
            mound.m_20185_() - radius, mound.m_20186_() - 2, mound.m_20189_() - radius,
            mound.m_20185_() + radius, mound.m_20186_() + 10, mound.m_20189_() + radius
        );

        // Each living server player inside gets the sound and a defense attempt on every heartbeat
        // tick, and this method adds no limit of its own.
        List<ServerPlayer> nearbyPlayers = level.m_6443_(ServerPlayer.class, detectionBox, LivingEntity::m_6084_);
        for (ServerPlayer player : nearbyPlayers) {
            player.m_6330_(heartbeatSound, SoundSource.AMBIENT, 1.4f, 0.85f);
            
            // Try to trigger a mound defense event for this player
            MoundEconomyManager.tryTriggerMoundDefense(level, mound, player);
        }
    }

    private static void handleAuraPulse(ServerLevel level, LivingEntity mound, int age, MobEffect mycelium) {
        // The default only completes the switch, because the caller passes age 2 or more.
        double radius = switch (age) {
            case 2 -> Config.STAGE_2_AURA_RADIUS.get();
            case 3 -> Config.STAGE_3_AURA_RADIUS.get();
            case 4 -> Config.STAGE_4_AURA_RADIUS.get();
            default -> Config.STAGE_2_AURA_RADIUS.get();
        };

        // Particles are drawn before targets are collected, whether or not any target is present.
        emitSporePulseParticles(level, mound.m_20182_(), radius, age, mound);

        // The box is the mob's bounding box grown by the radius, and the check below trims it to a
        // sphere around the mound's position: with radius 8, a target 9 away can sit in the box
        // but fails because 81 > 64.
        AABB auraArea = mound.m_20191_().m_82400_(radius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, auraArea, e -> e.m_6084_() && VesselCombatEvents.isFleshHumanoid(e));

        int myceliumDuration = Config.MYCELIUM_DURATION_TICKS.get();
        for (LivingEntity target : targets) {
            if (target.m_20182_().m_82557_(mound.m_20182_()) <= radius * radius) {
                // Each pulse adds the effect again with amplifier 1 and the configured duration.
                target.m_7292_(new MobEffectInstance(mycelium, myceliumDuration, 1, false, true, true));
            }
        }
    }

    public static void handleHumanoidSpawnCheck(ServerLevel level, LivingEntity entity, RandomSource random) {
        if (!VesselCombatEvents.isFleshHumanoid(entity)) return;

        EntityType<?> moundType = ForgeRegistries.ENTITY_TYPES.getValue(SPORE_MOUND_ID);
        if (moundType == null) return;

        MobEffect mycelium = ForgeRegistries.MOB_EFFECTS.getValue(MYCELIUM_ID);
        if (mycelium == null) return;

        Vec3 pos = entity.m_20182_();
        // A floor of 50 keeps the search wide: a stage-4 radius of 30 gives 50, while 80 gives 80.
        double maxSearch = Math.max(Config.STAGE_4_AURA_RADIUS.get(), 50.0);
        AABB localArea = entity.m_20191_().m_82400_(maxSearch);
        // Mounds are found by a box search of the level here, not through MoundTracker.
        List<LivingEntity> nearbyMounds = level.m_6443_(LivingEntity.class, localArea, e -> e.m_6084_() && e.m_6095_() == moundType);

        int myceliumDuration = Config.MYCELIUM_DURATION_TICKS.get();
        double r2 = Config.STAGE_2_AURA_RADIUS.get();
        double r3 = Config.STAGE_3_AURA_RADIUS.get();
        double r4 = Config.STAGE_4_AURA_RADIUS.get();

        for (LivingEntity mound : nearbyMounds) {
            int age = getMoundAge(mound);
            double distSq = mound.m_20182_().m_82557_(pos);

            // Apply once from the first nearby mound whose stage radius covers the entity
            if (age == 2 && distSq <= r2 * r2) {
                entity.m_7292_(new MobEffectInstance(mycelium, myceliumDuration, 1, false, true, true));
                return;
            } else if (age == 3 && distSq <= r3 * r3) {
                entity.m_7292_(new MobEffectInstance(mycelium, myceliumDuration, 1, false, true, true));
                return;
            } else if (age >= 4 && distSq <= r4 * r4) {
                entity.m_7292_(new MobEffectInstance(mycelium, myceliumDuration, 1, false, true, true));
                return;
            }
        }

        // Otherwise roll the global chance if any stage-4 mound exists in this level
        if (hasAnyStage4Mound(level, moundType)) {
            if (random.m_188501_() < Config.STAGE_4_GLOBAL_SPAWN_CHANCE.get().floatValue()) {
                entity.m_7292_(new MobEffectInstance(mycelium, myceliumDuration, 1, false, true, true));
            }
        }
    }

    private static boolean hasAnyStage4Mound(ServerLevel level, EntityType<?> moundType) {
        // Only live mounds tracked by MoundTracker are considered.
        for (LivingEntity mound : MoundTracker.getActiveMounds(level)) {
            if (!mound.m_6084_()) continue;
            if (getMoundAge(mound) >= 4) return true;
        }
        return false;
    }

    private static void emitSporePulseParticles(ServerLevel level, Vec3 center, double radius, int age, LivingEntity mound) {
        // Only emit particles if a player is within 64 blocks
        if (!level.m_45914_(center.f_82479_, center.f_82480_, center.f_82481_, 64.0)) return;

        // Count scales with radius: radius 8 gives (int)(8 * 2.5) = 20 particles, and at age 3 or
        // more the even indices add 10 more.
        int particleCount = (int)(radius * 2.5);
        for (int i = 0; i < particleCount; i++) {
            // Random point within the radius around the mound, with a vertical offset
            double r = level.f_46441_.m_188500_() * radius;
            double angle = level.f_46441_.m_188500_() * 2.0 * Math.PI;
            // For draws from 0 to 1, yOffset spans -0.7 to 2.8, so most particles sit above the
            // mound.
            double yOffset = (level.f_46441_.m_188500_() - 0.2) * 3.5;
            
            double px = center.f_82479_ + Math.cos(angle) * r;
            double py = center.f_82480_ + 0.8 + yOffset;
            double pz = center.f_82481_ + Math.sin(angle) * r;

            level.m_8767_(ParticleTypes.f_175833_, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
            
            if (age >= 3 && i % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123784_, px, py, pz, 1, 0.05, 0.05, 0.05, 0.01);
            }
        }

        // Only mounds with a stored surface_y get the extra burst of 6 particles at that height,
        // with a horizontal spread of 1.2.
        if (mound.getPersistentData().m_128441_("surface_y")) {
            int surfaceY = mound.getPersistentData().m_128451_("surface_y");
            level.m_8767_(ParticleTypes.f_123757_, center.f_82479_, surfaceY + 0.1, center.f_82481_, 6, 1.2, 0.1, 1.2, 0.02);
        }
    }
}
