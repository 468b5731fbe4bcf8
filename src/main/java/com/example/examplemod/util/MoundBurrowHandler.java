/*
 * Turns a victim's death into a delayed underground spawn some distance away. handleDeathAndBurrow
 * places remains, plays death effects, picks an emergence point and queues a PendingMound in the
 * shared PENDING_MOUNDS list. onServerTick counts each entry down, and at zero it digs a small
 * chamber below the current surface, spawns either a mound or an incubator with a squad of
 * infected, and converts the ground under the remains. cancelPendingMoundAt removes a queued entry
 * by its remains position, and onServerStopped empties the queue. Every access to the list holds
 * its lock, and getInfectedVariant is also public for mapping a block state to its infested form.
 */
package com.example.examplemod.util;

import com.example.examplemod.Config;
import com.example.examplemod.SporeWithin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * All state here is static, and onServerTick and onServerStopped only run once the class is
 * registered with the event bus for static handlers.
 */
public class MoundBurrowHandler {

    /**
     * Entity that emergeMound spawns; the same id is also the last candidate in
     * UMARMER_ORGANOID_IDS.
     */
    private static final ResourceLocation SPORE_MOUND_ID = new ResourceLocation("spore", "mound");

    /**
     * Incubator candidates, tried in this order by emergeIncubator, which spawns the first one the
     * registry resolves, so the order decides the type when several are registered.
     */
    private static final ResourceLocation[] UMARMER_ORGANOID_IDS = new ResourceLocation[] {
            new ResourceLocation("spore", "umarmer"),
            new ResourceLocation("spore", "inf_umarmer"),
            new ResourceLocation("spore", "womb"),
            new ResourceLocation("spore", "brauerei"),
            new ResourceLocation("spore", "remnant"),
            new ResourceLocation("spore", "mound")
    };

    /**
     * Lowest tier and the end of the fallback chain from the evolved and hyper tiers; the first
     * squad member is always drawn from here.
     */
    private static final ResourceLocation[] BASIC_INFECTED_IDS = new ResourceLocation[] {
            new ResourceLocation("spore", "inf_human"),
            new ResourceLocation("spore", "inf_villager"),
            new ResourceLocation("spore", "inf_drowned"),
            new ResourceLocation("spore", "inf_hazmat"),
            new ResourceLocation("spore", "bairn"),
            new ResourceLocation("spore", "inf_pillager"),
            new ResourceLocation("spore", "inf_wanderer"),
            new ResourceLocation("spore", "inf_witch"),
            new ResourceLocation("spore", "infected_human"),
            new ResourceLocation("spore", "infected_villager"),
            new ResourceLocation("spore", "infected_drowned"),
            new ResourceLocation("spore", "infected_hazmat"),
            new ResourceLocation("spore", "infected_pillager"),
            new ResourceLocation("spore", "infected_wandering_trader"),
            new ResourceLocation("spore", "infected_witch")
    };

    /**
     * Middle tier; when none of these resolve, getRandomEvolvedInfectedType falls back to the
     * basic tier.
     */
    private static final ResourceLocation[] EVOLVED_INFECTED_IDS = new ResourceLocation[] {
            new ResourceLocation("spore", "bloater"),
            new ResourceLocation("spore", "braionmil"),
            new ResourceLocation("spore", "brute"),
            new ResourceLocation("spore", "busser"),
            new ResourceLocation("spore", "chemist"),
            new ResourceLocation("spore", "slasher"),
            new ResourceLocation("spore", "spitter"),
            new ResourceLocation("spore", "thorn"),
            new ResourceLocation("spore", "wendigo"),
            new ResourceLocation("spore", "volatile"),
            new ResourceLocation("spore", "scamper")
    };

    /**
     * Top tier, only rolled once the day count reaches HYPER_MIN_DAY; when none resolve it falls
     * back to evolved and then basic.
     */
    private static final ResourceLocation[] HYPER_INFECTED_IDS = new ResourceLocation[] {
            new ResourceLocation("spore", "brot"),
            new ResourceLocation("spore", "grober"),
            new ResourceLocation("spore", "hevoker"),
            new ResourceLocation("spore", "hollenhund"),
            new ResourceLocation("spore", "jagdhund"),
            new ResourceLocation("spore", "usurper"),
            new ResourceLocation("spore", "volk")
    };

    /**
     * Resolves each id and keeps each resulting type once, since contains() drops repeats and two
     * ids resolving to the same type don't double its weight; one entry is then returned at an
     * index drawn with the list size as bound. Returns null when no id resolves, which callers
     * check for.
     */
    public static EntityType<?> getRandomBasicInfectedType(ServerLevel level) {
        List<EntityType<?>> validTypes = new ArrayList<>();
        for (ResourceLocation id : BASIC_INFECTED_IDS) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
            if (type != null && !validTypes.contains(type))
                validTypes.add(type);
        }
        if (!validTypes.isEmpty()) {
            return validTypes.get(level.f_46441_.m_188503_(validTypes.size()));
        }
        return null;
    }

    /**
     * Same resolution and draw as the basic tier over EVOLVED_INFECTED_IDS; an empty list
     * delegates to getRandomBasicInfectedType, so the result is null only when the basic tier is
     * empty too.
     */
    public static EntityType<?> getRandomEvolvedInfectedType(ServerLevel level) {
        List<EntityType<?>> validTypes = new ArrayList<>();
        for (ResourceLocation id : EVOLVED_INFECTED_IDS) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
            if (type != null && !validTypes.contains(type))
                validTypes.add(type);
        }
        if (!validTypes.isEmpty()) {
            return validTypes.get(level.f_46441_.m_188503_(validTypes.size()));
        }
        return getRandomBasicInfectedType(level); // fallback
    }

    /**
     * Hyper draw; an empty list falls through to evolved and then to basic, so it returns null
     * only when all three tiers are empty.
     */
    public static EntityType<?> getRandomHyperInfectedType(ServerLevel level) {
        List<EntityType<?>> validTypes = new ArrayList<>();
        for (ResourceLocation id : HYPER_INFECTED_IDS) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
            if (type != null && !validTypes.contains(type))
                validTypes.add(type);
        }
        if (!validTypes.isEmpty()) {
            return validTypes.get(level.f_46441_.m_188503_(validTypes.size()));
        }
        return getRandomEvolvedInfectedType(level); // fallback
    }

    /**
     * One queued emergence: the dimension and surface point where the entity appears, the remains
     * position used to match cancellations and to infect the ground, and a countdown in ticks.
     */
    public static class PendingMound {
        public final ResourceKey<Level> dimension;
        public final BlockPos spawnPos;
        /** Position of the victim's remains at the death site. */
        public final BlockPos remainsPos;
        /**
         * Mutable and shared: onServerTick decrements it under the PENDING_MOUNDS lock, and the
         * entries handed out by getPendingMoundsForDimension are these same objects.
         */
        public int ticksRemaining;

        public PendingMound(ResourceKey<Level> dimension, BlockPos spawnPos, BlockPos remainsPos, int ticksRemaining) {
            this.dimension = dimension;
            this.spawnPos = spawnPos;
            this.remainsPos = remainsPos;
            this.ticksRemaining = ticksRemaining;
        }
    }

    /**
     * Held in memory only and cleared when the server stops, so no entry reaches the next world.
     */
    private static final List<PendingMound> PENDING_MOUNDS = new ArrayList<>();

    /** Pending mounds for this dimension (copy safe for iteration). */
    public static List<PendingMound> getPendingMoundsForDimension(ResourceKey<Level> dimension) {
        // The returned list is new, but its entries are the live PendingMound objects, so their
        // ticksRemaining keeps changing as the tick handler runs.
        List<PendingMound> result = new ArrayList<>();
        // Locks the same list monitor as every other access, so the scan never overlaps an add, a
        // removal or a clear.
        synchronized (PENDING_MOUNDS) {
            for (PendingMound p : PENDING_MOUNDS) {
                if (p.dimension.equals(dimension))
                    result.add(p);
            }
        }
        return result;
    }

    /**
     * Cancels a pending spawn at the given remains position, records a mound death and plays a burst effect.
     * 
     * @return true if a pending entry matched and was removed
     */
    public static boolean cancelPendingMoundAt(ServerLevel level, BlockPos remainsPos) {
        // Only the first entry in this dimension at exactly remainsPos is removed, and the return
        // happens while the lock is still held, so a second entry at the same position would stay
        // queued. The death record and the effects happen only on a match; with no match nothing
        // changes and false is returned.
        synchronized (PENDING_MOUNDS) {
            Iterator<PendingMound> it = PENDING_MOUNDS.iterator();
            while (it.hasNext()) {
                PendingMound p = it.next();
                if (p.dimension.equals(level.m_46472_()) && p.remainsPos.equals(remainsPos)) {
                    it.remove();
                    VesselManager.recordMoundDeath(level, remainsPos);
                    // Three particle bursts centred on the remains block (+0.5 on each axis puts
                    // them in the block centre) with counts 40, 25 and 12 and shrinking spreads,
                    // followed by two sounds at the remains position.
                    level.m_8767_(ParticleTypes.f_123744_,
                            remainsPos.m_123341_() + 0.5, remainsPos.m_123342_() + 0.5, remainsPos.m_123343_() + 0.5,
                            40, 0.4, 0.4, 0.4, 0.1);
                    level.m_8767_(ParticleTypes.f_123755_,
                            remainsPos.m_123341_() + 0.5, remainsPos.m_123342_() + 0.5, remainsPos.m_123343_() + 0.5,
                            25, 0.3, 0.3, 0.3, 0.05);
                    level.m_8767_(ParticleTypes.f_123756_,
                            remainsPos.m_123341_() + 0.5, remainsPos.m_123342_() + 0.5, remainsPos.m_123343_() + 0.5,
                            12, 0.2, 0.2, 0.2, 0.05);
                    level.m_5594_(null, remainsPos, SoundEvents.f_11937_, SoundSource.BLOCKS, 1.8F, 0.7F);
                    level.m_5594_(null, remainsPos, SoundEvents.f_12644_, SoundSource.BLOCKS, 1.4F, 0.5F);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs in three steps: place remains at or just above the death spot, play death effects from
     * the ground block's state, then choose an emergence point and queue it. The spawn itself
     * comes later from onServerTick, after the configured delay.
     */
    public static void handleDeathAndBurrow(ServerLevel level, LivingEntity victim) {
        BlockPos deathPos = victim.m_20183_();
        // Block directly below the victim's position; its state picks the block used for the break
        // effect and particles.
        BlockPos groundPos = deathPos.m_7495_();
        BlockState groundState = level.m_8055_(groundPos);
        // When the block below the victim is air, dirt is used instead, so the
        // particle and effect calls always get a concrete state.
        BlockState groundOrDirtState = groundState.m_60795_() ? Blocks.f_50493_.m_49966_() : groundState;

        // Tries the death position, then one block up when the first check fails. If the upper
        // block also fails, no remains are placed, but placePos is still queued as remainsPos.
        BlockPos placePos = deathPos;
        if (!level.m_8055_(placePos).m_247087_()) {
            placePos = deathPos.m_7494_(); // place body higher if obstructed
        }
        if (level.m_8055_(placePos).m_247087_()) {
            // The remains block is written only when HUMAN_REMAINS is set.
            if (SporeWithin.HUMAN_REMAINS != null) {
                level.m_7731_(placePos, SporeWithin.HUMAN_REMAINS.get().m_49966_(), 3);
            }
        }

        // death particles & sound
        level.m_46796_(2001, deathPos, Block.m_49956_(groundOrDirtState));
        // Particles start 0.1 to 0.2 above the victim's position, so they appear just above the
        // ground at its feet.
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, groundOrDirtState), victim.m_20185_(),
                victim.m_20186_() + 0.1, victim.m_20189_(), 60, 0.4, 0.3, 0.4, 0.2);
        level.m_8767_(ParticleTypes.f_123777_, victim.m_20185_(), victim.m_20186_() + 0.2, victim.m_20189_(),
                20, 0.3, 0.2, 0.3, 0.04);
        level.m_8767_(ParticleTypes.f_123759_, victim.m_20185_(), victim.m_20186_() + 0.2, victim.m_20189_(),
                15, 0.3, 0.2, 0.3, 0.05);
        level.m_5594_(null, deathPos, SoundEvents.f_144206_, SoundSource.BLOCKS, 1.8F, 0.8F);
        level.m_5594_(null, deathPos, SoundEvents.f_215780_, SoundSource.BLOCKS, 1.4F, 1.0F);

        // Emergence distance bounds, read from Config once per death; both surface searches draw
        // their distance between them.
        int minEmergence = Config.MIN_EMERGENCE_DISTANCE.get().intValue();
        int maxEmergence = Config.MAX_EMERGENCE_DISTANCE.get().intValue();

        // Search goes from strict to loose: first a spot hidden from players, then any valid spot
        // with relaxed mound spacing, and finally a fixed offset.
        BlockPos spawnPos = findSafeSurfaceSpot(level, deathPos, minEmergence, maxEmergence);
        if (spawnPos == null) {
            spawnPos = findAnySurfaceSpot(level, deathPos, minEmergence, maxEmergence);
        }
        if (spawnPos == null) {
            // Last resort: 35 blocks off the death position on each horizontal axis, each sign
            // picked by its own random boolean, so a death at (100, 64, 100) can give (135, y,
            // 65). Y is the heightmap value there, with no loaded-chunk, ceiling or spacing check.
            int fallbackX = deathPos.m_123341_() + (level.f_46441_.m_188499_() ? 35 : -35);
            int fallbackZ = deathPos.m_123343_() + (level.f_46441_.m_188499_() ? 35 : -35);
            int fallbackY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, fallbackX, fallbackZ);
            spawnPos = new BlockPos(fallbackX, fallbackY, fallbackZ);
        }

        if (spawnPos != null) {
            // Seconds become ticks at 20 per second. delayRange counts the possible delays
            // inclusively and is at least 1, so the draw bound stays positive; 10 s to 30 s gives
            // minDelay 200, maxDelay 600 and delayRange 401, so delayTicks lands between 200 and
            // 600. When max is below min, the range is 1 and the delay is minDelay.
            int minDelay = Config.MIN_BURROW_DELAY_SECONDS.get() * 20;
            int maxDelay = Config.MAX_BURROW_DELAY_SECONDS.get() * 20;
            int delayRange = Math.max(1, maxDelay - minDelay + 1);
            int delayTicks = minDelay + level.f_46441_.m_188503_(delayRange);
            // Queued under the same lock the tick handler uses; the stored remainsPos is placePos,
            // which is what cancelPendingMoundAt later matches.
            synchronized (PENDING_MOUNDS) {
                PENDING_MOUNDS.add(new PendingMound(level.m_46472_(), spawnPos, placePos, delayTicks));
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each entry loses exactly one tick per server tick.
        if (event.phase != TickEvent.Phase.END)
            return;

        MinecraftServer server = event.getServer();
        if (server == null)
            return;

        // The whole countdown pass holds the lock, so adds and cancels from elsewhere wait until
        // it is done. Removal goes through the iterator, because removing through the list itself
        // during the loop would make the iterator throw. An entry queued with zero or fewer ticks
        // emerges on the first pass.
        synchronized (PENDING_MOUNDS) {
            Iterator<PendingMound> iterator = PENDING_MOUNDS.iterator();
            while (iterator.hasNext()) {
                PendingMound pending = iterator.next();
                pending.ticksRemaining--;

                if (pending.ticksRemaining <= 0) {
                    ServerLevel level = server.m_129880_(pending.dimension);
                    BlockPos targetPos = pending.spawnPos;
                    BlockPos remainsPos = pending.remainsPos;

                    // The entry is removed before the spawn work and is gone either way, so when
                    // the dimension's level is not available the emergence is dropped, not
                    // retried.
                    iterator.remove();

                    if (level != null) {
                        // A draw below INCUBATOR_CHANCE picks the incubator, otherwise the mound;
                        // with chance 0.25, a draw of 0.1 gives an incubator and 0.6 gives a
                        // mound. The ground under the remains is infected in both cases.
                        if (level.f_46441_.m_188501_() < Config.INCUBATOR_CHANCE.get().floatValue()) {
                            emergeIncubator(level, targetPos);
                        } else {
                            emergeMound(level, targetPos);
                        }
                        infectGroundUnderRemains(level, remainsPos);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (PENDING_MOUNDS) {
            PENDING_MOUNDS.clear();
        }
    }

    /**
     * Heights are measured from the surface at spawnPos at emergence time, not when the death was
     * queued, so terrain changed during the delay is taken into account. The chamber is dug first,
     * the incubator entity goes into it, and the squad comes last on the surface.
     */
    private static void emergeIncubator(ServerLevel level, BlockPos spawnPos) {
        int currentSurfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos.m_123341_(),
                spawnPos.m_123343_());

        // incubator sits 3 blocks below the current surface
        BlockPos ceilingPos = new BlockPos(spawnPos.m_123341_(), currentSurfaceY - 1, spawnPos.m_123343_());
        // finalPos is the lower of the two cleared rows; a surface height of 70 gives ceiling 69,
        // cleared rows 68 and 67, floor 66, and entity feet at 67.
        BlockPos finalPos = new BlockPos(spawnPos.m_123341_(), currentSurfaceY - 3, spawnPos.m_123343_());

        BlockState ceilingState = level.m_8055_(ceilingPos);
        // The ceiling block becomes dirt when it is air or holds fluid, so the chamber is always
        // capped by a dry solid block above its centre.
        if (ceilingState.m_60795_() || !ceilingState.m_60819_().m_76178_()) {
            level.m_7731_(ceilingPos, Blocks.f_50493_.m_49966_(), 3);
        }

        // 3x3x2 chamber
        for (int dx = -1; dx <= 1; dx++) {
            // dx and dz each run from -1 to 1, covering the 3x3 columns around spawnPos. Only the
            // centre column's ceiling was capped above, so the eight side columns keep whatever
            // sits at surfaceY - 1.
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos upperRowPos = new BlockPos(spawnPos.m_123341_() + dx, currentSurfaceY - 2, spawnPos.m_123343_() + dz);
                BlockPos lowerRowPos = new BlockPos(spawnPos.m_123341_() + dx, currentSurfaceY - 3, spawnPos.m_123343_() + dz);
                BlockPos floorPos = new BlockPos(spawnPos.m_123341_() + dx, currentSurfaceY - 4,
                        spawnPos.m_123343_() + dz);

                // Non-air blocks in both rows are cleared to air, which leaves a two-high open
                // space; air is left alone, which avoids needless block updates.
                if (!level.m_8055_(upperRowPos).m_60795_())
                    level.m_7731_(upperRowPos, Blocks.f_50016_.m_49966_(), 3);
                if (!level.m_8055_(lowerRowPos).m_60795_())
                    level.m_7731_(lowerRowPos, Blocks.f_50016_.m_49966_(), 3);

                BlockState floorState = level.m_8055_(floorPos);
                // The floor is replaced unless it is solid and carries no fluid, so the
                // entity never stands on a fluid-bearing block.
                if (!floorState.m_280296_() || !floorState.m_60819_().m_76178_()) {
                    level.m_7731_(floorPos, Blocks.f_50493_.m_49966_(), 3);
                }
            }
        }

        // Takes the first id that resolves, in array order; when none does, no incubator spawns,
        // but the squad below still does.
        EntityType<?> incubatorType = null;
        for (ResourceLocation id : UMARMER_ORGANOID_IDS) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
            if (type != null) {
                incubatorType = type;
                break;
            }
        }

        if (incubatorType != null) {
            Entity incubator = incubatorType.m_20615_(level);
            if (incubator != null) {
                // Tags for other code to read: legit_burrow_spawn, is_incubator, and surface_y,
                // the surface height the chamber was dug from.
                incubator.getPersistentData().m_128379_("legit_burrow_spawn", true);
                incubator.getPersistentData().m_128379_("is_incubator", true);
                incubator.getPersistentData().m_128405_("surface_y", currentSurfaceY);

                // Placed at the block centre of finalPos, with a yaw of the draw times 360 and
                // zero pitch, before it is added to the level.
                incubator.m_7678_(finalPos.m_123341_() + 0.5, finalPos.m_123342_(), finalPos.m_123343_() + 0.5,
                        level.f_46441_.m_188501_() * 360.0F, 0.0F);
                level.m_7967_(incubator);

                // particles & sound
                level.m_8767_(ParticleTypes.f_123784_, finalPos.m_123341_() + 0.5, finalPos.m_123342_() + 0.8,
                        finalPos.m_123343_() + 0.5, 60, 0.8, 0.5, 0.8, 0.1);
                level.m_8767_(ParticleTypes.f_123765_, finalPos.m_123341_() + 0.5, finalPos.m_123342_() + 0.5,
                        finalPos.m_123343_() + 0.5, 30, 0.5, 0.4, 0.5, 0.05);
                level.m_5594_(null, finalPos, SoundEvents.f_12389_, SoundSource.HOSTILE, 1.8F, 0.6F);
                level.m_5594_(null, finalPos, SoundEvents.f_12644_, SoundSource.HOSTILE, 1.6F, 0.5F);
            }
        }

        // Runs even when no incubator type resolved or the entity could not be created.
        spawnIncubatorSquad(level, spawnPos, currentSurfaceY);
    }

    /**
     * Spawns INCUBATOR_SQUAD_SIZE infected around basePos on the surface, not in the chamber. The
     * first member is always from the basic tier, and each later one makes one roll against the
     * hyper and evolved chances.
     */
    private static void spawnIncubatorSquad(ServerLevel level, BlockPos basePos, int surfaceY) {
        // Day number is the level's time value divided by 24000 ticks per day, so 50000 gives day
        // 2; hyper rolls are allowed from HYPER_MIN_DAY onward.
        long currentDay = level.m_46468_() / 24000L;
        int minDayForHyper = Config.HYPER_MIN_DAY.get();
        boolean allowHyper = currentDay >= minDayForHyper;

        int squadSize = Config.INCUBATOR_SQUAD_SIZE.get();
        float hyperChance = Config.HYPER_INFECTED_CHANCE.get().floatValue();
        float evolvedChance = Config.EVOLVED_INFECTED_CHANCE.get().floatValue();

        // A squad size of zero or less spawns nobody.
        for (int i = 0; i < squadSize; i++) {
            EntityType<?> entityType = null;

            if (i == 0) {
                entityType = getRandomBasicInfectedType(level); // ensure at least 1 basic infected
            } else {
                float roll = level.f_46441_.m_188501_();
                // The chances stack on one roll: hyper below hyperChance, evolved below
                // hyperChance + evolvedChance, basic otherwise. With hyper 0.1 and evolved 0.3, a
                // roll of 0.05 gives hyper from the hyper day on but evolved before it, 0.25 gives
                // evolved, and 0.45 gives basic.
                if (allowHyper && roll < hyperChance) {
                    entityType = getRandomHyperInfectedType(level);
                } else if (roll < (hyperChance + evolvedChance)) {
                    entityType = getRandomEvolvedInfectedType(level);
                } else {
                    entityType = getRandomBasicInfectedType(level);
                }
            }

            // Every tier already ends at basic, so this retry gives null only when the basic tier
            // is empty too; that member is then skipped, and fewer than squadSize may spawn.
            if (entityType == null)
                entityType = getRandomBasicInfectedType(level);
            if (entityType != null) {
                Entity infected = entityType.m_20615_(level);
                if (infected != null) {
                    infected.getPersistentData().m_128379_("is_incubator_squad", true);
                    infected.getPersistentData().m_128379_("legit_burrow_spawn", true);

                    // mobs pop out in a 7x7 area around the incubator position
                    int mobX = basePos.m_123341_() + level.f_46441_.m_188503_(7) - 3;
                    // Each offset runs from -3 to +3: a draw of 0 gives -3 and a draw of 6 gives
                    // +3. Y is the heightmap at that column, so each member stands on the surface.
                    int mobZ = basePos.m_123343_() + level.f_46441_.m_188503_(7) - 3;
                    int mobSurfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, mobX, mobZ);
                    BlockPos mobPos = new BlockPos(mobX, mobSurfaceY, mobZ);

                    infected.m_7678_(mobX + 0.5, mobSurfaceY, mobZ + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
                    level.m_7967_(infected);

                    // The break effect below each member always uses dirt's state, whatever the
                    // real ground there is.
                    level.m_46796_(2001, mobPos.m_7495_(), Block.m_49956_(Blocks.f_50493_.m_49966_()));
                    level.m_8767_(ParticleTypes.f_123777_,
                            mobX + 0.5, mobSurfaceY + 0.5, mobZ + 0.5, 12, 0.3, 0.3, 0.3, 0.02);
                    level.m_8767_(ParticleTypes.f_175833_,
                            mobX + 0.5, mobSurfaceY + 0.8, mobZ + 0.5, 10, 0.4, 0.4, 0.4, 0.05);
                    level.m_5594_(null, mobPos, SoundEvents.f_144206_, SoundSource.HOSTILE, 1.2F, 0.8F);
                }
            }
        }
    }

    /** Nearby ground under the death site “takes” spore infection when the vessel emerges. */
    private static void infectGroundUnderRemains(ServerLevel level, BlockPos remainsPos) {
        // Skips null positions and positions that are not loaded, leaving the block writes and
        // effects undone.
        if (remainsPos == null || !level.m_46805_(remainsPos)) {
            return;
        }
        // Works on the layer one block below the remains position, where the death site's ground
        // is.
        BlockPos groundPos = remainsPos.m_7495_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos targetGroundPos = groundPos.m_7918_(dx, 0, dz);
                // The centre block is always converted; each of the eight neighbours is skipped
                // when its draw is 0.6 or more, so it changes only on a draw below 0.6.
                if (dx != 0 || dz != 0) {
                    if (level.f_46441_.m_188501_() >= 0.6F) {
                        continue;
                    }
                }
                BlockState currentGround = level.m_8055_(targetGroundPos);
                BlockState infectedState = getInfectedVariant(currentGround);
                // Identity comparison works because getInfectedVariant returns the same original
                // object whenever it leaves a block alone, so unchanged blocks are never
                // rewritten.
                if (infectedState != currentGround) {
                    level.m_7731_(targetGroundPos, infectedState, 3);
                }
            }
        }

        // spread particle & sound
        level.m_8767_(ParticleTypes.f_123765_, remainsPos.m_123341_() + 0.5, remainsPos.m_123342_() + 0.2,
                remainsPos.m_123343_() + 0.5, 20, 0.3, 0.2, 0.3, 0.05);
        level.m_8767_(ParticleTypes.f_123757_, remainsPos.m_123341_() + 0.5, remainsPos.m_123342_() + 0.2,
                remainsPos.m_123343_() + 0.5, 35, 0.4, 0.3, 0.4, 0.1);
        level.m_5594_(null, remainsPos, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.2F, 0.6F);
    }

    /**
     * Digs the same surface-relative chamber as emergeIncubator but spawns the SPORE_MOUND_ID
     * entity with no squad. When the id does not resolve, the chamber is still dug and nothing
     * spawns.
     */
    private static void emergeMound(ServerLevel level, BlockPos spawnPos) {
        int currentSurfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos.m_123341_(),
                spawnPos.m_123343_());

        BlockPos ceilingPos = new BlockPos(spawnPos.m_123341_(), currentSurfaceY - 1, spawnPos.m_123343_());
        BlockPos finalPos = new BlockPos(spawnPos.m_123341_(), currentSurfaceY - 3, spawnPos.m_123343_());

        BlockState ceilingState = level.m_8055_(ceilingPos);
        if (ceilingState.m_60795_() || !ceilingState.m_60819_().m_76178_()) {
            level.m_7731_(ceilingPos, Blocks.f_50493_.m_49966_(), 3);
        }

        // 3x3 cross-section burrow
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos upperRowPos = new BlockPos(spawnPos.m_123341_() + dx, currentSurfaceY - 2, spawnPos.m_123343_() + dz);
                BlockPos lowerRowPos = new BlockPos(spawnPos.m_123341_() + dx, currentSurfaceY - 3, spawnPos.m_123343_() + dz);
                BlockPos floorPos = new BlockPos(spawnPos.m_123341_() + dx, currentSurfaceY - 4,
                        spawnPos.m_123343_() + dz);

                if (!level.m_8055_(upperRowPos).m_60795_())
                    level.m_7731_(upperRowPos, Blocks.f_50016_.m_49966_(), 3);
                if (!level.m_8055_(lowerRowPos).m_60795_())
                    level.m_7731_(lowerRowPos, Blocks.f_50016_.m_49966_(), 3);

                BlockState floorState = level.m_8055_(floorPos);
                // Same floor rule as in emergeIncubator, so the entity at surfaceY - 3 stands on a
                // solid, dry block.
                if (!floorState.m_280296_() || !floorState.m_60819_().m_76178_()) {
                    level.m_7731_(floorPos, Blocks.f_50493_.m_49966_(), 3);
                }
            }
        }

        EntityType<?> moundType = ForgeRegistries.ENTITY_TYPES.getValue(SPORE_MOUND_ID);
        if (moundType != null) {
            Entity mound = moundType.m_20615_(level);
            if (mound != null) {
                mound.getPersistentData().m_128379_("legit_burrow_spawn", true);
                // surface_y stores the surface height the chamber was dug from, e.g. 70 for a
                // mound whose feet are at 67, and buried_under_surface marks it as placed inside
                // that chamber.
                mound.getPersistentData().m_128405_("surface_y", currentSurfaceY);
                mound.getPersistentData().m_128379_("buried_under_surface", true);

                mound.m_7678_(finalPos.m_123341_() + 0.5, finalPos.m_123342_(), finalPos.m_123343_() + 0.5,
                        level.f_46441_.m_188501_() * 360.0F, 0.0F);
                level.m_7967_(mound);

                level.m_8767_(ParticleTypes.f_123757_,
                        finalPos.m_123341_() + 0.5, finalPos.m_123342_() + 0.5, finalPos.m_123343_() + 0.5,
                        40, 0.6, 0.5, 0.6, 0.05);
                level.m_8767_(ParticleTypes.f_123777_,
                        finalPos.m_123341_() + 0.5, finalPos.m_123342_() + 0.5, finalPos.m_123343_() + 0.5,
                        15, 0.4, 0.4, 0.4, 0.02);
                level.m_5594_(null, finalPos, SoundEvents.f_144206_, SoundSource.BLOCKS, 1.4F, 0.7F);
                level.m_5594_(null, finalPos, SoundEvents.f_215780_, SoundSource.BLOCKS, 1.2F, 0.8F);
            }
        }
    }

    /**
     * Makes up to 40 tries at a random angle and distance. The result must be in a chunk that
     * is loaded, pass the ceiling check, keep MIN_MOUND_DISTANCE from other mounds, and pass
     * isSafeFromPlayers. Returns null if every try fails.
     */
    private static BlockPos findSafeSurfaceSpot(ServerLevel level, BlockPos origin, int minDistance, int maxDistance) {
        // The player list is read once before the tries and reused for every isSafeFromPlayers
        // check.
        List<ServerPlayer> players = level.m_6907_();

        for (int attempt = 0; attempt < 40; attempt++) {
            double angle = level.f_46441_.m_188500_() * 2.0 * Math.PI;
            // Distance is minDistance plus the draw scaled by the gap; min 20, max 50 and a draw
            // of 0.5 give 35. If max is below min, the distance falls below min.
            double distance = minDistance + (level.f_46441_.m_188500_() * (maxDistance - minDistance));

            // Point on a circle of that radius around origin; origin x 100, angle 0 and distance
            // 35 give x 135 with z unchanged.
            int x = Mth.m_14107_(origin.m_123341_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(origin.m_123343_() + Math.sin(angle) * distance);

            // x >> 4 and z >> 4 are chunk coordinates, 16 blocks per chunk; the arithmetic shift
            // maps x -1 to chunk -1. Spots in chunks that are not loaded are skipped.
            if (level.m_7232_(x >> 4, z >> 4)) {
                int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                BlockPos surfacePos = new BlockPos(x, surfaceY, z);
                // surfacePos is the open block at the heightmap height and ceilingPos the block
                // under it, matching the ceiling that emergeMound and emergeIncubator later cap
                // and dig below.
                BlockPos ceilingPos = surfacePos.m_7495_();

                if (isValidBurrowCeilingSpot(level, surfacePos, ceilingPos)) {
                    // Spacing is checked before the player test, so the ray traces in
                    // isSafeFromPlayers run only for spots that passed every other check.
                    if (VesselManager.isFarFromOtherMounds(level, surfacePos,
                            Config.MIN_MOUND_DISTANCE.get())) {
                        if (isSafeFromPlayers(level, surfacePos, players)) {
                            return surfacePos;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looser search used after findSafeSurfaceSpot fails: 30 tries, no player test, and a spacing
     * of MIN_MOUND_DISTANCE times 0.65 but never under 15; 40 gives 26, and 20 gives 13, raised to
     * 15. Returns null if every try fails.
     */
    private static BlockPos findAnySurfaceSpot(ServerLevel level, BlockPos origin, int minDistance, int maxDistance) {
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = level.f_46441_.m_188500_() * 2.0 * Math.PI;
            double distance = minDistance + (level.f_46441_.m_188500_() * (maxDistance - minDistance));

            int x = Mth.m_14107_(origin.m_123341_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(origin.m_123343_() + Math.sin(angle) * distance);

            if (level.m_7232_(x >> 4, z >> 4)) {
                int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                BlockPos surfacePos = new BlockPos(x, surfaceY, z);
                BlockPos ceilingPos = surfacePos.m_7495_();

                if (isValidBurrowCeilingSpot(level, surfacePos, ceilingPos)) {
                    if (VesselManager.isFarFromOtherMounds(level, surfacePos,
                            Math.max(15.0, Config.MIN_MOUND_DISTANCE.get() * 0.65))) {
                        return surfacePos;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both positions must lie inside the world's bounds. The ceiling must be solid with no fluid,
     * and the surface block must be replaceable with no fluid.
     */
    private static boolean isValidBurrowCeilingSpot(ServerLevel level, BlockPos surfaceAirPos, BlockPos ceilingPos) {
        if (!level.m_46739_(surfaceAirPos) || !level.m_46739_(ceilingPos))
            return false;
        BlockState ceilingState = level.m_8055_(ceilingPos);
        if (!ceilingState.m_280296_() || !ceilingState.m_60819_().m_76178_())
            return false;
        BlockState airState = level.m_8055_(surfaceAirPos);
        return airState.m_247087_() && airState.m_60819_().m_76178_();
    }

    /**
     * Rejects a spot if any player is within 24 blocks (576 is 24 squared), or within 90 blocks
     * (8100 is 90 squared) with a clear line of sight from the eyes to the spot's centre. Players
     * 90 or more blocks away never reject a spot, and an empty list passes.
     */
    private static boolean isSafeFromPlayers(ServerLevel level, BlockPos spot, List<ServerPlayer> players) {
        Vec3 spotVec = new Vec3(spot.m_123341_() + 0.5, spot.m_123342_() + 0.5, spot.m_123343_() + 0.5);
        for (ServerPlayer player : players) {
            double distSq = player.m_20238_(spotVec);
            if (distSq < 576.0)
                return false;
            if (distSq < 8100.0) {
                Vec3 playerEye = player.m_146892_();
                ClipContext clipContext = new ClipContext(playerEye,
                        spotVec, ClipContext.Block.VISUAL,
                        ClipContext.Fluid.NONE, player);
                BlockHitResult hitResult = level.m_45547_(clipContext);
                // A MISS means the ray reached the spot without hitting a visual block shape, so
                // the player could see it; fluids do not stop the ray.
                if (hitResult.m_6662_() == HitResult.Type.MISS)
                    return false;
            }
        }
        return true;
    }

    /**
     * Infested ids for getInfectedVariant, looked up each call; an unregistered one leaves the
     * original block, except in the dirt group.
     */
    private static final ResourceLocation INFESTED_DIRT_ID = new ResourceLocation("spore", "infested_dirt");
    private static final ResourceLocation INFESTED_STONE_ID = new ResourceLocation("spore", "infested_stone");
    private static final ResourceLocation INFESTED_COBBLE_ID = new ResourceLocation("spore", "infested_cobblestone");
    private static final ResourceLocation INFESTED_SAND_ID = new ResourceLocation("spore", "infested_sand");
    private static final ResourceLocation INFESTED_RED_SAND_ID = new ResourceLocation("spore", "infested_red_sand");
    private static final ResourceLocation INFESTED_GRAVEL_ID = new ResourceLocation("spore", "infested_gravel");
    private static final ResourceLocation INFESTED_DEEPSLATE_ID = new ResourceLocation("spore", "infested_deepslate");
    private static final ResourceLocation INFESTED_COBBLED_DEEPSLATE_ID = new ResourceLocation("spore",
            "infested_cobbled_deepslate");
    private static final ResourceLocation INFESTED_CLAY_ID = new ResourceLocation("spore", "infested_clay");
    private static final ResourceLocation INFESTED_NETHERRACK_ID = new ResourceLocation("spore", "infested_netherrack");
    private static final ResourceLocation INFESTED_SOUL_SAND_ID = new ResourceLocation("spore", "infested_soul_sand");
    private static final ResourceLocation INFESTED_END_STONE_ID = new ResourceLocation("spore", "infested_end_stone");

    /**
     * Target for every block that passes the exclusions but has no dedicated infested form.
     */
    private static final ResourceLocation BIOMASS_BLOCK_ID = new ResourceLocation("spore", "biomass_block");
    /**
     * Candidate spore plants; ids that do not resolve are dropped in getRandomSporeVegetation.
     */
    private static final ResourceLocation[] SPORE_FOLIAGE_IDS = new ResourceLocation[] {
            new ResourceLocation("spore", "foliage"),
            new ResourceLocation("spore", "fungal_roots"),
            new ResourceLocation("spore", "roots"),
            new ResourceLocation("spore", "fungus"),
            new ResourceLocation("spore", "fungal_growth")
    };

    /**
     * Returns a spore plant when at least one resolves and the draw is below 0.6; otherwise, or
     * always when none resolve, it returns one of five fallback blocks. The result is a default
     * state with no placement check, so callers decide where it may go.
     */
    public static BlockState getRandomSporeVegetation(ServerLevel level) {
        List<Block> validBlocks = new ArrayList<>();
        for (ResourceLocation id : SPORE_FOLIAGE_IDS) {
            Block b = ForgeRegistries.BLOCKS.getValue(id);
            // Air is excluded so it is never offered as vegetation.
            if (b != null && b != Blocks.f_50016_)
                validBlocks.add(b);
        }
        if (!validBlocks.isEmpty() && level.f_46441_.m_188501_() < 0.6F) {
            Block chosen = validBlocks.get(level.f_46441_.m_188503_(validBlocks.size()));
            return chosen.m_49966_();
        }

        // fallback vanilla vegetation
        Block[] fallbacks = new Block[] {
                Blocks.f_50072_, Blocks.f_50073_, Blocks.f_50693_, Blocks.f_50654_, Blocks.f_50694_
        };
        // Index drawn with bound 5, the array's length.
        return fallbacks[level.f_46441_.m_188503_(fallbacks.length)].m_49966_();
    }

    /**
     * Converts a given block state into its infested or biomass variant if possible.
     */
    public static BlockState getInfectedVariant(BlockState original) {
        // Checks run in order and the first match wins: air or fluid-holding states, the excluded
        // blocks, remains, f_50195_ and anything in the spore namespace come back as the same
        // object; then listed blocks map to infested forms, and all else becomes biomass.
        if (original.m_60795_() || !original.m_60819_().m_76178_())
            return original;

        // These two blocks are never converted.
        if (original.m_60713_(Blocks.f_50752_) ||
                original.m_60713_(Blocks.f_50375_)) {
            return original;
        }

        if (SporeWithin.HUMAN_REMAINS != null && original.m_60713_(SporeWithin.HUMAN_REMAINS.get()))
            return original;

        if (original.m_60713_(Blocks.f_50195_))
            return original;

        // Any block registered under the spore namespace, infested forms and biomass included,
        // comes back unchanged, so a second pass over converted ground changes nothing.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(original.m_60734_());
        if (id != null && id.m_135827_().equals("spore"))
            return original;

        // This check comes after the mycelium check above, so a second pass leaves the result
        // alone.
        if (original.m_60713_(Blocks.f_50440_)) {
            return Blocks.f_50195_.m_49966_();
        }

        // block mapping dictionary
        if (original.m_60713_(Blocks.f_50493_)
                || original.m_60713_(Blocks.f_50546_) ||
                original.m_60713_(Blocks.f_50599_)
                || original.m_60713_(Blocks.f_152549_)) {
            // Unlike the cases below, the dirt group falls back to mycelium rather than to the
            // original when the infested block is missing.
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_DIRT_ID);
            return b != null ? b.m_49966_() : Blocks.f_50195_.m_49966_();
        }
        // Each case below maps one block, or the two at the soul-sand case, to its infested id,
        // and returns the original when that id is unregistered.
        if (original.m_60713_(Blocks.f_50069_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_STONE_ID);
            return b != null ? b.m_49966_() : original;
        }
        if (original.m_60713_(Blocks.f_50652_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_COBBLE_ID);
            return b != null ? b.m_49966_() : original;
        }

        if (original.m_60713_(Blocks.f_49992_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_SAND_ID);
            return b != null ? b.m_49966_() : original;
        }
        if (original.m_60713_(Blocks.f_49993_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_RED_SAND_ID);
            return b != null ? b.m_49966_() : original;
        }
        if (original.m_60713_(Blocks.f_49994_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_GRAVEL_ID);
            return b != null ? b.m_49966_() : original;
        }
        if (original.m_60713_(Blocks.f_152550_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_DEEPSLATE_ID);
            return b != null ? b.m_49966_() : original;
        }
        if (original.m_60713_(Blocks.f_152551_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_COBBLED_DEEPSLATE_ID);
            return b != null ? b.m_49966_() : original;
        }
        if (original.m_60713_(Blocks.f_50129_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_CLAY_ID);
            return b != null ? b.m_49966_() : original;
        }
        if (original.m_60713_(Blocks.f_50134_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_NETHERRACK_ID);
            return b != null ? b.m_49966_() : original;
        }
        if (original.m_60713_(Blocks.f_50135_) ||
                original.m_60713_(Blocks.f_50136_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_SOUL_SAND_ID);
            return b != null ? b.m_49966_() : original;
        }
        if (original.m_60713_(Blocks.f_50259_)) {
            Block b = ForgeRegistries.BLOCKS.getValue(INFESTED_END_STONE_ID);
            return b != null ? b.m_49966_() : original;
        }

        // Every other non-excluded block becomes biomass, or mycelium when biomass is
        // unregistered.
        Block biomass = ForgeRegistries.BLOCKS.getValue(BIOMASS_BLOCK_ID);
        // Any remaining block state reaches this line, since only the checks above filter it.
        return biomass != null ? biomass.m_49966_() : Blocks.f_50195_.m_49966_();
    }
}
