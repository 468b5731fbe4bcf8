/*
 * Runs a points economy for spore mounds from three Forge event handlers that share static state.
 * On every 20th server tick each mound gains points, its stage is derived from configured
 * thresholds, it may turn into a proto entity, and it spreads infected blocks or launches raids at
 * players. Hurt events deduct points for player hits, buy heals and spend points on defender
 * squads. Death events charge a nearby mound for lost defenders. The tick handler also drains
 * PENDING_DEFENSE_WAVES, which squad spawning fills, and reflection lookups are cached in static
 * fields after their first use.
 */
package com.example.examplemod.util;

import com.example.examplemod.Config;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only static members, so the tick counter, the wave queue and the reflection cache are
 * shared by every level and every mound on the server.
 */
public class MoundEconomyManager {

    /**
     * Each handler looks these ids up in the Forge registry on every call and stops, or falls
     * back, when the lookup gives null.
     */
    private static final ResourceLocation SPORE_MOUND_ID = new ResourceLocation("spore", "mound");
    private static final ResourceLocation PROTO_ID = new ResourceLocation("spore", "proto");
    private static final ResourceLocation REBIRTH_SOUND_ID = new ResourceLocation("spore", "rebirth");

    /**
     * Counts END-phase server ticks; see onServerTick.
     */
    private static int tickCounter = 0;

    /**
     * Holds a delayed spawn until the tick handler counts ticksRemaining down to zero. The mound
     * and target are kept through WeakReference, so a queued wave does not keep either entity
     * reachable, and either may read as null when the wave fires. mobTypes is stored as the list
     * that was passed in.
     */
    public static class PendingDefenseWave {
        public final ResourceKey<Level> dimension;
        public final WeakReference<LivingEntity> moundRef;
        public final WeakReference<Entity> targetRef;
        public int ticksRemaining;
        public final List<EntityType<?>> mobTypes;

        public PendingDefenseWave(ResourceKey<Level> dimension, LivingEntity mound, Entity target, int ticksRemaining, List<EntityType<?>> mobTypes) {
            this.dimension = dimension;
            this.moundRef = new WeakReference<>(mound);
            this.targetRef = new WeakReference<>(target);
            this.ticksRemaining = ticksRemaining;
            this.mobTypes = mobTypes;
        }
    }

    /**
     * Every access is synchronized on the list itself, both in the tick handler and in
     * spawnStage4BossSquad.
     */
    private static final List<PendingDefenseWave> PENDING_DEFENSE_WAVES = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each server tick decrements waves and advances
        // tickCounter exactly once.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;

        synchronized (PENDING_DEFENSE_WAVES) {
            // An explicit Iterator is used so that finished waves can be removed during the loop
            // without a ConcurrentModificationException.
            Iterator<PendingDefenseWave> it = PENDING_DEFENSE_WAVES.iterator();
            while (it.hasNext()) {
                PendingDefenseWave wave = it.next();
                wave.ticksRemaining--;
                // A wave queued with 30 fires on the 30th END phase after it was queued: 30 → 29
                // on the first tick, and so on down to 0.
                if (wave.ticksRemaining <= 0) {
                    // The wave is removed before its checks run, so a wave whose level, mound or
                    // m_6084_ check fails is dropped rather than retried.
                    it.remove();
                    ServerLevel waveLevel = server.m_129880_(wave.dimension);
                    if (waveLevel != null) {
                        LivingEntity mound = wave.moundRef.get();
                        Entity target = wave.targetRef.get();
                        if (mound != null && mound.m_6084_()) {
                            for (EntityType<?> type : wave.mobTypes) {
                                // target may be null here; spawnSurfaceDefenderUnit then spawns
                                // the unit without setting a target.
                                spawnSurfaceDefenderUnit(waveLevel, mound, type, target);
                            }
                        }
                    }
                }
            }
        }

        // The per-mound pass runs only when the tick count is a multiple of 20, so the %100, %40
        // and %200 checks inside it fire on every 5th, 2nd and 10th pass.
        tickCounter++;
        if (tickCounter % 20 != 0) return;

        EntityType<?> moundType = ForgeRegistries.ENTITY_TYPES.getValue(SPORE_MOUND_ID);
        if (moundType == null) return;

        for (ServerLevel level : server.m_129785_()) {
            // Skips a level while its m_6907_ player list is empty or while MoundTracker reports a
            // proto active there, which freezes point gain, staging and spreading for every mound
            // in that level.
            if (level.m_6907_().isEmpty() || MoundTracker.isProtoActive(level)) continue;

            for (LivingEntity mound : MoundTracker.getActiveMounds(level)) {
                if (!mound.m_6084_() || !level.m_46805_(mound.m_20183_())) continue;

                // bio_points lives in the entity's persistent data, so it survives saving. Each
                // pass adds POINTS_PER_SECOND once, and passes are 20 ticks apart: with a value of
                // 5, a mound at 0 reaches 50 after ten passes.
                int currentPoints = mound.getPersistentData().m_128451_("bio_points");
                int pointsPerSec = Config.POINTS_PER_SECOND.get();
                currentPoints += pointsPerSec;
                mound.getPersistentData().m_128405_("bio_points", currentPoints);

                int protoThreshold = Config.PROTO_BRAIN_POINTS_THRESHOLD.get();
                // The proto check runs before staging. The continue skips all further work for a
                // mound that transformMoundIntoProto has just replaced.
                if (currentPoints >= protoThreshold) {
                    transformMoundIntoProto(level, mound);
                    continue;
                }

                int stage2 = Config.STAGE_2_POINTS_THRESHOLD.get();
                int stage3 = Config.STAGE_3_POINTS_THRESHOLD.get();
                int stage4 = Config.STAGE_4_POINTS_THRESHOLD.get();

                int targetAge;
                // The highest threshold is tested first, so for thresholds 100/250/500 a mound
                // with 300 points gets stage 3, and a mound with 99 points gets stage 1.
                if (currentPoints >= stage4) targetAge = 4;
                else if (currentPoints >= stage3) targetAge = 3;
                else if (currentPoints >= stage2) targetAge = 2;
                else targetAge = 1;

                int currentAge = MoundDefenseManager.getMoundAge(mound);
                // setMoundAge is called only when the stage changes, so the reflective setAge call
                // is not repeated on every pass.
                if (targetAge != currentAge) {
                    setMoundAge(mound, targetAge);
                }

                // Below the spread stage the entity's own counter is reset on every pass. A
                // one-time surface patch is reached only when stage 2 is also below
                // MIN_STAGE_FOR_BLOCK_SPREAD; otherwise this branch never runs for stage 2.
                if (targetAge < Config.MIN_STAGE_FOR_BLOCK_SPREAD.get()) {
                    suppressEarlyBlockSpread(mound, targetAge);

                    if (targetAge == 2) {
                        // The flag is stored in persistent data, so the full patch is built once
                        // per mound. Later stage-2 passes only touch it up on every fifth pass.
                        if (!mound.getPersistentData().m_128471_("stage2_surface_patch_generated")) {
                            generateStage2SurfacePatch(level, mound);
                            mound.getPersistentData().m_128379_("stage2_surface_patch_generated", true);
                        } else if (tickCounter % 100 == 0) {
                            maintainStage2SurfacePatch(level, mound);
                        }
                    }
                } else {
                    if (tickCounter % 40 == 0) {
                        spreadActiveMoundInfection(level, mound, targetAge);
                    }
                }

                // Raids are checked on every tenth pass, only from stage 2 upward and only while
                // m_46461_ is false. The points value is the one just written for this pass.
                if (tickCounter % 200 == 0 && targetAge >= 2 && !level.m_46461_()) {
                    checkAndLaunchRaid(level, mound, targetAge, currentPoints);
                }
            }
        }
    }

    /**
     * Covers the columns of a 7×7 square that lie within squared distance 10 of the mound. (3,1)
     * is included at 10 and (3,2) is excluded at 13, which leaves 37 columns: 7 + 2·7 + 2·5 + 2·3.
     */
    public static void generateStage2SurfacePatch(ServerLevel level, LivingEntity mound) {
        int originX = mound.m_146903_();
        int originZ = mound.m_146907_();
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (dx * dx + dz * dz <= 10) {
                    int cx = originX + dx;
                    int cz = originZ + dz;
                    // The shift by 4 turns block coordinates into chunk coordinates, rounding
                    // toward negative infinity (-1 >> 4 is -1). Columns that fail m_7232_ are
                    // skipped.
                    if (level.m_7232_(cx >> 4, cz >> 4)) {
                        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
                        // The heightmap value is treated as the first position above the surface,
                        // so one below it is the block to infect and the heightmap position itself
                        // is the vegetation spot.
                        BlockPos surfacePos = new BlockPos(cx, surfaceY - 1, cz);
                        BlockPos airAbove = surfacePos.m_7494_();

                        BlockState current = level.m_8055_(surfacePos);
                        // The target must pass the m_60795_ and fluid checks and must not be
                        // either of two specific blocks. Vegetation is only considered for columns
                        // that pass these same checks.
                        if (!current.m_60795_() && current.m_60819_().m_76178_() && !current.m_60713_(Blocks.f_50752_) && !current.m_60713_(Blocks.f_50375_)) {
                            BlockState infected = MoundBurrowHandler.getInfectedVariant(current);
                            // getInfectedVariant is compared by reference. The same state coming
                            // back means there is no infected form, and the block is left
                            // unwritten.
                            if (infected != current) {
                                level.m_7731_(surfacePos, infected, 3);
                            }
                            // The centre column never gets vegetation. Every other column gets it
                            // with a 30% chance when the space above is air.
                            if (level.m_8055_(airAbove).m_60795_() && (dx != 0 || dz != 0) && level.f_46441_.m_188501_() < 0.3f) {
                                BlockState vegetation = MoundBurrowHandler.getRandomSporeVegetation(level);
                                level.m_7731_(airAbove, vegetation, 3);
                            }
                        }
                    }
                }
            }
        }

        // Outbreak atmosphere effects
        int centerSurfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, originX, originZ);
        level.m_8767_(ParticleTypes.f_123757_, originX + 0.5, centerSurfaceY + 0.1, originZ + 0.5, 45, 1.5, 0.2, 1.5, 0.05);
        level.m_8767_(ParticleTypes.f_175833_, originX + 0.5, centerSurfaceY + 0.4, originZ + 0.5, 20, 1.2, 0.3, 1.2, 0.02);
        level.m_5594_(null, new BlockPos(originX, centerSurfaceY, originZ), SoundEvents.f_215753_, SoundSource.BLOCKS, 1.4f, 0.7f);
    }

    /**
     * Each call draws four random offsets in -3..3 on each axis. Draws outside the
     * squared-distance-10 disc are thrown away, so fewer than four columns may be touched. Unlike
     * the first generation, this pass has no block exclusions and places no vegetation.
     */
    private static void maintainStage2SurfacePatch(ServerLevel level, LivingEntity mound) {
        int originX = mound.m_146903_();
        int originZ = mound.m_146907_();
        for (int i = 0; i < 4; i++) {
            int dx = level.f_46441_.m_188503_(7) - 3;
            int dz = level.f_46441_.m_188503_(7) - 3;
            if (dx * dx + dz * dz <= 10) {
                int cx = originX + dx;
                int cz = originZ + dz;
                if (level.m_7232_(cx >> 4, cz >> 4)) {
                    int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
                    BlockPos surfacePos = new BlockPos(cx, surfaceY - 1, cz);

                    BlockState current = level.m_8055_(surfacePos);
                    if (!current.m_60795_() && current.m_60819_().m_76178_()) {
                        BlockState infected = MoundBurrowHandler.getInfectedVariant(current);
                        if (infected != current) {
                            level.m_7731_(surfacePos, infected, 3);
                        }
                    }
                }
            }
        }
    }

    private static void spreadActiveMoundInfection(ServerLevel level, LivingEntity mound, int age) {
        // Sampling is over a cube, not a sphere: radius 12 gives 25 values per axis, and each axis
        // offset is nextInt(2r+1) − r, giving −12..12.
        int radius = age >= 4 ? 22 : 12; // the fungal zone widens with age
        int blocksPerTick = age >= 4 ? 16 : 8;
        BlockPos center = mound.m_20183_();

        // Runs every 40 ticks. Samples that fail a check are simply lost, so the count is an upper
        // bound on the blocks changed per call, not a target.
        for (int i = 0; i < blocksPerTick; i++) {
            int rx = center.m_123341_() + level.f_46441_.m_188503_(radius * 2 + 1) - radius;
            int ry = center.m_123342_() + level.f_46441_.m_188503_(radius * 2 + 1) - radius;
            int rz = center.m_123343_() + level.f_46441_.m_188503_(radius * 2 + 1) - radius;
            BlockPos targetPos = new BlockPos(rx, ry, rz);

            if (!level.m_46805_(targetPos)) continue;

            BlockState current = level.m_8055_(targetPos);
            if (current.m_60795_() || !current.m_60819_().m_76178_() || current.m_60713_(Blocks.f_50752_) || current.m_60713_(Blocks.f_50375_)) continue;

            BlockState infected = MoundBurrowHandler.getInfectedVariant(current);
            if (infected != current) {
                level.m_7731_(targetPos, infected, 3);
                BlockPos above = targetPos.m_7494_();
                // Vegetation is tried only above a block that was actually converted, and only
                // when the block above passes m_60795_, with a 20% chance.
                if (level.m_8055_(above).m_60795_() && level.f_46441_.m_188501_() < 0.2f) {
                    BlockState vegetation = MoundBurrowHandler.getRandomSporeVegetation(level);
                    level.m_7731_(above, vegetation, 3);
                }
            }
        }

        // Occasional spore particle burst above the mound
        if (level.f_46441_.m_188501_() < 0.4f) {
            level.m_8767_(ParticleTypes.f_123784_, center.m_123341_() + 0.5, center.m_123342_() + 1.2, center.m_123343_() + 0.5, 12, 1.0, 0.8, 1.0, 0.05);
        }
    }

    /**
     * Each lookup runs at most once per run, against the class of the first mound passed in. A
     * null result stays cached, so later calls only write the persistent-data key.
     */
    private static Method SET_AGE_METHOD = null;
    private static boolean SET_AGE_LOOKUP_ATTEMPTED = false;
    private static Method SET_COUNTER_METHOD = null;
    private static boolean SET_COUNTER_LOOKUP_ATTEMPTED = false;

    /**
     * Repeats the stage check itself, so calls for a stage at or above the minimum change nothing.
     * Any exception from the lookup or from the reflective call is swallowed after the persistent
     * counter has already been written.
     */
    public static void suppressEarlyBlockSpread(LivingEntity mound, int targetAge) {
        if (targetAge < Config.MIN_STAGE_FOR_BLOCK_SPREAD.get()) {
            mound.getPersistentData().m_128405_("counter", 0);
            try {
                if (!SET_COUNTER_LOOKUP_ATTEMPTED) {
                    SET_COUNTER_LOOKUP_ATTEMPTED = true;
                    try {
                        SET_COUNTER_METHOD = mound.getClass().getMethod("setCounter", int.class);
                    } catch (NoSuchMethodException ignored) {}
                }
                if (SET_COUNTER_METHOD != null) {
                    SET_COUNTER_METHOD.invoke(mound, 0);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * The persistent age key is always written first. The reflective setAge call is extra, and any
     * failure in it is ignored.
     */
    public static void setMoundAge(LivingEntity mound, int newAge) {
        mound.getPersistentData().m_128405_("age", newAge);
        try {
            if (!SET_AGE_LOOKUP_ATTEMPTED) {
                SET_AGE_LOOKUP_ATTEMPTED = true;
                try {
                    SET_AGE_METHOD = mound.getClass().getMethod("setAge", int.class);
                } catch (NoSuchMethodException ignored) {}
            }
            if (SET_AGE_METHOD != null) {
                SET_AGE_METHOD.invoke(mound, newAge);
            }
        } catch (Exception ignored) {}
    }

    @SubscribeEvent
    public static void onMoundHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // Only server-side hurts of the registered mound type are handled, and nothing happens
        // while a proto is active in that level.
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;

        EntityType<?> moundType = ForgeRegistries.ENTITY_TYPES.getValue(SPORE_MOUND_ID);
        if (moundType == null || victim.m_6095_() != moundType) return;

        if (MoundTracker.isProtoActive(level)) return;

        int points = victim.getPersistentData().m_128451_("bio_points");
        Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof Player) {
            int hitLoss = Config.POINTS_LOST_PER_HIT.get();
            // Only player attackers cost points, and the loss is clamped at 0: with 10 points and
            // a loss of 15, the result is 0.
            points = Math.max(0, points - hitLoss);
        }

        int healCost = Config.HEAL_COST.get();
        double healAmount = Config.HEAL_AMOUNT.get();

        // Healing runs only when health is below maximum and the full cost is affordable; there
        // is no partial heal.
        if (victim.m_21223_() < victim.m_21233_() && points >= healCost) {
            points -= healCost;
            victim.m_5634_((float) healAmount);
            level.m_8767_(ParticleTypes.f_123750_, victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(), 4, 0.3, 0.3, 0.3, 0.05);
            level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 1.2f, 0.8f);
        }

        // The points are written before tryTriggerMoundDefense runs, because that method reads
        // bio_points back from persistent data rather than taking them as a parameter.
        victim.getPersistentData().m_128405_("bio_points", points);

        // Any non-null m_7639_ entity can trigger a defense, not only players, though only players
        // cause the point loss above.
        if (attacker != null) {
            tryTriggerMoundDefense(level, victim, attacker);
        }
    }

    public static void tryTriggerMoundDefense(ServerLevel level, LivingEntity mound, Entity triggerEntity) {
        if (mound == null || !mound.m_6084_() || !level.m_46805_(mound.m_20183_())) return;

        // A missing last_defense_spawn reads as 0 here, so a mound's first defense is allowed once
        // the game time reaches the cooldown.
        long gameTime = level.m_46467_();
        long lastSpawnTime = mound.getPersistentData().m_128454_("last_defense_spawn");
        long cooldownTicks = Config.DEFENSE_COOLDOWN_TICKS.get();

        if (gameTime - lastSpawnTime < cooldownTicks) return;

        int points = mound.getPersistentData().m_128451_("bio_points");
        int age = MoundDefenseManager.getMoundAge(mound);

        int s1Cost = Config.STAGE_1_DEFENSE_SQUAD_COST.get();
        int s2Cost = Config.STAGE_2_DEFENSE_SQUAD_COST.get();
        int s3Cost = Config.STAGE_3_DEFENSE_SQUAD_COST.get();
        int s4Cost = Config.STAGE_4_DEFENSE_SQUAD_COST.get();

        int singleBasicCost = Config.SINGLE_BASIC_DEFENDER_COST.get();
        int singleEvolvedCost = Config.SINGLE_EVOLVED_DEFENDER_COST.get();
        int singleHyperCost = Config.SINGLE_HYPER_DEFENDER_COST.get();

        boolean defenseSpawned = false;

        // Each stage tries its options in a fixed order, costliest squad first, and takes the
        // first one it can afford. For example, at stage 3 with 60 points, a squad cost of 80 and
        // a single hyper cost of 50, one hyper unit spawns and 10 points remain. Any stage below 2
        // falls to the last branch.
        if (age >= 4) {
            if (points >= s4Cost) {
                points -= s4Cost;
                spawnStage4BossSquad(level, mound, triggerEntity);
                defenseSpawned = true;
            } else if (points >= s3Cost) {
                points -= s3Cost;
                spawnStage3Squad(level, mound, triggerEntity);
                defenseSpawned = true;
            } else if (points >= singleHyperCost) {
                points -= singleHyperCost;
                spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomHyperInfectedType(level), triggerEntity);
                defenseSpawned = true;
            } else if (points >= singleEvolvedCost) {
                points -= singleEvolvedCost;
                spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomEvolvedInfectedType(level), triggerEntity);
                defenseSpawned = true;
            } else if (points >= singleBasicCost) {
                points -= singleBasicCost;
                spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomBasicInfectedType(level), triggerEntity);
                defenseSpawned = true;
            }
        } else if (age == 3) {
            if (points >= s3Cost) {
                points -= s3Cost;
                spawnStage3Squad(level, mound, triggerEntity);
                defenseSpawned = true;
            } else if (points >= singleHyperCost) {
                points -= singleHyperCost;
                spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomHyperInfectedType(level), triggerEntity);
                defenseSpawned = true;
            } else if (points >= singleEvolvedCost) {
                points -= singleEvolvedCost;
                spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomEvolvedInfectedType(level), triggerEntity);
                defenseSpawned = true;
            } else if (points >= singleBasicCost) {
                points -= singleBasicCost;
                spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomBasicInfectedType(level), triggerEntity);
                defenseSpawned = true;
            }
        } else if (age == 2) {
            if (points >= s2Cost) {
                points -= s2Cost;
                spawnStage2Squad(level, mound, triggerEntity);
                defenseSpawned = true;
            } else if (points >= singleEvolvedCost) {
                points -= singleEvolvedCost;
                spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomEvolvedInfectedType(level), triggerEntity);
                defenseSpawned = true;
            } else if (points >= singleBasicCost) {
                points -= singleBasicCost;
                spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomBasicInfectedType(level), triggerEntity);
                defenseSpawned = true;
            }
        } else {
            if (points >= s1Cost) {
                points -= s1Cost;
                spawnStage1Squad(level, mound, triggerEntity);
                defenseSpawned = true;
            } else if (points >= singleBasicCost) {
                points -= singleBasicCost;
                spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomBasicInfectedType(level), triggerEntity);
                defenseSpawned = true;
            }
        }

        // Points and the cooldown timestamp are written only when something spawned, so an attempt
        // that could afford nothing does not start the cooldown.
        if (defenseSpawned) {
            mound.getPersistentData().m_128405_("bio_points", points);
            mound.getPersistentData().m_128356_("last_defense_spawn", gameTime);
            playDefenseAlarm(level, mound.m_20183_());
        }
    }

    /**
     * Stage 1 squads are three basic units. Stage 2 squads are four units, and stage 3 squads are
     * five, with a hyper unit leading.
     */
    private static void spawnStage1Squad(ServerLevel level, LivingEntity mound, Entity target) {
        for (int i = 0; i < 3; i++) {
            spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomBasicInfectedType(level), target);
        }
    }

    private static void spawnStage2Squad(ServerLevel level, LivingEntity mound, Entity target) {
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomEvolvedInfectedType(level), target);
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomEvolvedInfectedType(level), target);
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomBasicInfectedType(level), target);
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomBasicInfectedType(level), target);
    }

    private static void spawnStage3Squad(ServerLevel level, LivingEntity mound, Entity target) {
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomHyperInfectedType(level), target);
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomEvolvedInfectedType(level), target);
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomEvolvedInfectedType(level), target);
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomBasicInfectedType(level), target);
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomBasicInfectedType(level), target);
    }

    /**
     * Four units spawn now and four more 30 ticks later through the pending queue. The second wave
     * only spawns if the mound is still held and alive at that point. A lost
     * target just leaves those units without one.
     */
    private static void spawnStage4BossSquad(ServerLevel level, LivingEntity mound, Entity target) {
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomHyperInfectedType(level), target);
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomEvolvedInfectedType(level), target);
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomEvolvedInfectedType(level), target);
        spawnSurfaceDefenderUnit(level, mound, MoundBurrowHandler.getRandomBasicInfectedType(level), target);

        // The second wave's types are drawn now, while the level is at hand, and stored in the
        // queued wave.
        List<EntityType<?>> wave2Types = new ArrayList<>();
        wave2Types.add(MoundBurrowHandler.getRandomHyperInfectedType(level));
        wave2Types.add(MoundBurrowHandler.getRandomEvolvedInfectedType(level));
        wave2Types.add(MoundBurrowHandler.getRandomEvolvedInfectedType(level));
        wave2Types.add(MoundBurrowHandler.getRandomBasicInfectedType(level));

        synchronized (PENDING_DEFENSE_WAVES) {
            // 30 is the delay in END-phase ticks counted down by onServerTick.
            PENDING_DEFENSE_WAVES.add(new PendingDefenseWave(level.m_46472_(), mound, target, 30, wave2Types));
        }
    }

    /**
     * Picks a random column within ±3 blocks of the mound on each axis. Unlike the patch code, the
     * unit is placed at the heightmap value itself, not one below it. Types whose instance is not
     * a Mob are created but never added to the level.
     */
    public static void spawnSurfaceDefenderUnit(ServerLevel level, LivingEntity mound, EntityType<?> type, Entity target) {
        if (type == null || mound == null) return;

        int spawnX = mound.m_146903_() + level.f_46441_.m_188503_(7) - 3;
        int spawnZ = mound.m_146907_() + level.f_46441_.m_188503_(7) - 3;
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnX, spawnZ);
        BlockPos spawnPos = new BlockPos(spawnX, surfaceY, spawnZ);

        Entity entity = type.m_20615_(level);
        if (entity instanceof Mob mob) {
            // This tag is how onDefenderDeath recognises defenders. Raid units from spawnRaidUnit
            // are not tagged, so their deaths cost the mound nothing.
            mob.getPersistentData().m_128379_("is_mound_defender", true);
            mob.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360f, 0f);

            // A null or non-living target leaves the mob without a target.
            if (target instanceof LivingEntity livingTarget) {
                mob.m_6710_(livingTarget);
            }

            level.m_7967_(mob);

            // The unit bursts up out of the ground
            level.m_46796_(2001, spawnPos.m_7495_(), Block.m_49956_(Blocks.f_50493_.m_49966_()));
            level.m_8767_(ParticleTypes.f_123777_, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 0.5, spawnPos.m_123343_() + 0.5, 12, 0.3, 0.3, 0.3, 0.03);
            level.m_8767_(ParticleTypes.f_123784_, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 0.8, spawnPos.m_123343_() + 0.5, 20, 0.5, 0.4, 0.5, 0.06);
            level.m_8767_(ParticleTypes.f_175833_, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 1.0, spawnPos.m_123343_() + 0.5, 10, 0.4, 0.4, 0.4, 0.04);
            level.m_5594_(null, spawnPos, SoundEvents.f_215780_, SoundSource.HOSTILE, 1.4f, 0.9f); // wet squelch of the growth
            level.m_5594_(null, spawnPos, SoundEvents.f_144206_, SoundSource.HOSTILE, 1.6f, 0.8f); // the ground shakes and tears open
        }
    }

    @SubscribeEvent
    public static void onDefenderDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;

        // The tag is read from the dying entity's persistent data, so it is still present for
        // defenders reloaded from a save.
        if (entity.getPersistentData().m_128471_("is_mound_defender")) {
            EntityType<?> moundType = ForgeRegistries.ENTITY_TYPES.getValue(SPORE_MOUND_ID);
            if (moundType == null) return;

            // The penalty goes to the first matching mound in the list that is alive and
            // within 35 blocks of the defender, which is not necessarily the mound that
            // spawned it. The break stops more than one mound being charged. A defender with no
            // mound nearby costs nothing.
            AABB searchBox = entity.m_20191_().m_82400_(35.0);
            for (Entity nearEntity : level.m_6249_(entity, searchBox, e -> e.m_6095_() == moundType)) {
                if (nearEntity instanceof LivingEntity mound && mound.m_6084_()) {
                    int points = mound.getPersistentData().m_128451_("bio_points");
                    int defenderLoss = Config.POINTS_LOST_PER_DEFENDER_KILL.get();
                    points = Math.max(0, points - defenderLoss);
                    mound.getPersistentData().m_128405_("bio_points", points);

                    level.m_8767_(ParticleTypes.f_123762_, mound.m_20185_(), mound.m_20186_() + 1.0, mound.m_20189_(), 10, 0.4, 0.4, 0.4, 0.05);
                    break;
                }
            }
        }
    }

    /**
     * The proto is spawned through m_262496_ and then moved to the mound's exact coordinates and
     * rotation. The broadcast and effects still run when the proto type is missing. The mound is
     * ended by m_146870_ only at the end, after its position and rotation have been read.
     */
    private static void transformMoundIntoProto(ServerLevel level, LivingEntity mound) {
        EntityType<?> protoType = ForgeRegistries.ENTITY_TYPES.getValue(PROTO_ID);
        BlockPos pos = mound.m_20183_();

        if (protoType != null) {
            Entity proto = protoType.m_262496_(level, pos, MobSpawnType.CONVERSION);
            if (proto != null) {
                proto.m_7678_(mound.m_20185_(), mound.m_20186_(), mound.m_20189_(), mound.m_146908_(), mound.m_146909_());
            }
        }

        SoundEvent rebirthSound = ForgeRegistries.SOUND_EVENTS.getValue(REBIRTH_SOUND_ID);
        // Falls back to a vanilla sound when the spore rebirth sound is not registered.
        SoundEvent soundToPlay = rebirthSound != null ? rebirthSound : SoundEvents.f_12563_;
        // The message and sound go to every player in the list reached through the server, not
        // only players in this level.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            player.m_6330_(soundToPlay, SoundSource.AMBIENT, 1.0f, 1.0f);
            player.m_213846_(Component.m_237113_("§4[Spore] Коллективный разум Улья пробудился..."));
        }

        level.m_8767_(ParticleTypes.f_123812_, mound.m_20185_(), mound.m_20186_() + 1.0, mound.m_20189_(), 2, 0.5, 0.5, 0.5, 0.0);
        level.m_8767_(ParticleTypes.f_123784_, mound.m_20185_(), mound.m_20186_() + 1.0, mound.m_20189_(), 100, 2.0, 2.0, 2.0, 0.1);

        mound.m_146870_();
    }

    private static void checkAndLaunchRaid(ServerLevel level, LivingEntity mound, int age, int points) {
        double searchRadius = Config.RAID_SEARCH_RADIUS.get();
        ServerPlayer targetPlayer = null;
        // Starting from the squared radius with a strict comparison keeps the nearest player
        // strictly inside the radius. With a radius of 48 the bound is 2304, so a player at
        // exactly 48 blocks is ignored.
        double closestDistSq = searchRadius * searchRadius;

        for (ServerPlayer player : level.m_6907_()) {
            double distSq = player.m_20238_(mound.m_20182_());
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                targetPlayer = player;
            }
        }
        if (targetPlayer == null) return;

        int scoutCost = Config.SCOUT_RAID_COST.get();
        int assaultCost = Config.ASSAULT_RAID_COST.get();
        int siegeCost = Config.SIEGE_RAID_COST.get();

        // Each raid tier matches one stage exactly and never falls back to a cheaper tier: a
        // stage-3 mound short of the assault cost launches nothing, even if it could afford a
        // scout raid.
        if (age == 2 && points >= scoutCost) {
            // The cost is subtracted from the points value passed in from this pass, which matches
            // what the tick handler just stored.
            mound.getPersistentData().m_128405_("bio_points", points - scoutCost);
            spawnRaidUnit(level, mound, targetPlayer, BAIRN_ID);
            spawnRaidUnit(level, mound, targetPlayer, BAIRN_ID);
            playRaidSound(level, mound.m_20183_());
        } else if (age == 3 && points >= assaultCost) {
            mound.getPersistentData().m_128405_("bio_points", points - assaultCost);
            spawnRaidUnit(level, mound, targetPlayer, INF_HUMAN_ID);
            spawnRaidUnit(level, mound, targetPlayer, INF_HAZMAT_ID);
            spawnRaidUnit(level, mound, targetPlayer, INF_DROWNED_ID);
            playRaidSound(level, mound.m_20183_());
        } else if (age >= 4 && points >= siegeCost) {
            mound.getPersistentData().m_128405_("bio_points", points - siegeCost);
            // A siege leads with one heavy unit, chosen between two types by a coin flip from the
            // level's random source.
            spawnRaidUnit(level, mound, targetPlayer, level.f_46441_.m_188499_() ? BLOATER_ID : SLASHER_ID);
            spawnRaidUnit(level, mound, targetPlayer, INF_HUMAN_ID);
            spawnRaidUnit(level, mound, targetPlayer, INF_HAZMAT_ID);
            spawnRaidUnit(level, mound, targetPlayer, BAIRN_ID);
            playRaidSound(level, mound.m_20183_());
        }
    }

    /**
     * These are declared below the methods that use them. Static initialisation finishes before
     * any handler can run, so the order does not matter.
     */
    private static final ResourceLocation BAIRN_ID = new ResourceLocation("spore", "bairn");
    private static final ResourceLocation INF_VILLAGER_ID = new ResourceLocation("spore", "inf_villager");
    private static final ResourceLocation INF_HUMAN_ID = new ResourceLocation("spore", "inf_human");
    private static final ResourceLocation INF_HAZMAT_ID = new ResourceLocation("spore", "inf_hazmat");
    private static final ResourceLocation INF_DROWNED_ID = new ResourceLocation("spore", "inf_drowned");
    private static final ResourceLocation BLOATER_ID = new ResourceLocation("spore", "bloater");
    private static final ResourceLocation SLASHER_ID = new ResourceLocation("spore", "slasher");

    private static void spawnRaidUnit(ServerLevel level, LivingEntity mound, ServerPlayer targetPlayer, ResourceLocation entityId) {
        // A missing raid type falls back to the bairn type. If that is also missing, nothing
        // spawns, but the raid cost has already been charged by the caller.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        if (type == null) type = ForgeRegistries.ENTITY_TYPES.getValue(BAIRN_ID);
        if (type == null) return;

        int spawnX = mound.m_146903_() + level.f_46441_.m_188503_(7) - 3;
        int spawnZ = mound.m_146907_() + level.f_46441_.m_188503_(7) - 3;
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnX, spawnZ);
        BlockPos spawnPos = new BlockPos(spawnX, surfaceY, spawnZ);

        Entity entity = type.m_20615_(level);
        if (entity instanceof Mob mob) {
            mob.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
            // Raid units always target the chosen player and, unlike defenders, carry no
            // is_mound_defender tag.
            mob.m_6710_(targetPlayer);
            level.m_7967_(mob);

            level.m_46796_(2001, spawnPos.m_7495_(), Block.m_49956_(Blocks.f_50493_.m_49966_()));
        }
    }

    /**
     * The defense alarm and the raid sound use the same event. The raid version is louder and
     * lower pitched.
     */
    private static void playDefenseAlarm(ServerLevel level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_215769_, SoundSource.HOSTILE, 1.4f, 0.7f);
    }

    private static void playRaidSound(ServerLevel level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_215769_, SoundSource.HOSTILE, 1.8f, 0.6f);
    }
}
