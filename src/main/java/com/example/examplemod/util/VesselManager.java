/*
 * Decides whether a new infected vessel or a new mound may appear near a block position. It
 * combines three checks. The first is temporary cooldown zones recorded when a mound dies. The
 * second is a per-area limit drawn from a seeded random source, which stays fixed within a grid
 * cell for a configured number of days. The third is a count of infected living entities, tracked
 * mounds and pending mounds from MoundBurrowHandler within the vessel radius. The cooldown list is
 * shared static state guarded by synchronizing on the list.
 */
package com.example.examplemod.util;

import com.example.examplemod.Config;
import com.example.examplemod.effect.ModEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class VesselManager {

    private static final ResourceLocation SPORE_MOUND_ID = new ResourceLocation("spore", "mound");

    /**
     * A circular area in one dimension, centred on a block, that blocks new vessels and mounds
     * until the m_46467_ clock reaches expiryGameTime.
     */
    public static class CooldownZone {
        public final ResourceKey<Level> dimension;
        public final BlockPos center;
        public final double radius;
        public final long expiryGameTime;

        public CooldownZone(ResourceKey<Level> dimension, BlockPos center, double radius, long expiryGameTime) {
            this.dimension = dimension;
            this.center = center;
            this.radius = radius;
            this.expiryGameTime = expiryGameTime;
        }
    }

    /**
     * Every read and write of this plain list happens while holding the list's own lock.
     */
    private static final List<CooldownZone> COOLDOWN_ZONES = new ArrayList<>();

    /** Zones belong to the world they were made in, so none outlives the server. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (COOLDOWN_ZONES) {
            COOLDOWN_ZONES.clear();
        }
    }

    public static void recordMoundDeath(ServerLevel level, BlockPos pos) {
        int minMinutes = Config.MOUND_DEATH_COOLDOWN_MINUTES_MIN.get();
        int maxMinutes = Config.MOUND_DEATH_COOLDOWN_MINUTES_MAX.get();
        int dailyReduction = Config.MOUND_COOLDOWN_DAILY_REDUCTION_MINUTES.get();
        int floorMinutes = Config.MIN_MOUND_DEATH_COOLDOWN_FLOOR_MINUTES.get();

        // Whole 24000-tick days on the m_46468_ clock; each day shortens both bounds by
        // dailyReduction minutes.
        long currentDay = level.m_46468_() / 24000L;
        int totalReduction = (int) (currentDay * dailyReduction);

        // With min 10, max 20, a reduction of 1 per day and floor 5, on day 7 the reduction is 7,
        // effectiveMin is max(5,3)=5, effectiveMax is max(5,13)=13 and range is 9, giving 5 to 13
        // minutes.
        int effectiveMin = Math.max(floorMinutes, minMinutes - totalReduction);
        int effectiveMax = Math.max(floorMinutes, maxMinutes - totalReduction);

        // If the minimum exceeds the maximum, the range is forced to 1, so effectiveMin is chosen.
        int range = Math.max(1, effectiveMax - effectiveMin + 1);
        
        int chosenMinutes = effectiveMin + level.f_46441_.m_188503_(range);

        // Converts minutes at 20 ticks per second, so 5 minutes is 6000 ticks; the expiry uses the
        // same m_46467_ clock that isAreaInMoundCooldown compares against.
        long cooldownTicks = chosenMinutes * 60L * 20L;
        long expiry = level.m_46467_() + cooldownTicks;

        synchronized (COOLDOWN_ZONES) {
            COOLDOWN_ZONES.add(new CooldownZone(level.m_46472_(), pos, Config.VESSEL_RADIUS.get(), expiry));
        }
    }

    public static boolean isAreaInMoundCooldown(ServerLevel level, BlockPos pos) {
        long now = level.m_46467_();
        Vec3 targetVec = Vec3.m_82512_(pos);

        synchronized (COOLDOWN_ZONES) {
            // Expired zones are dropped here, when an area is queried, and all zones when the
            // server stops. A zone stops applying on its expiry tick.
            COOLDOWN_ZONES.removeIf(zone -> zone.expiryGameTime <= now);
            // Returns on the first zone in this dimension that covers the block; squared distances
            // between block centres avoid a square root, and a point exactly on the edge counts as
            // inside.
            for (CooldownZone zone : COOLDOWN_ZONES) {
                if (!zone.dimension.equals(level.m_46472_())) continue;
                double distSq = Vec3.m_82512_(zone.center).m_82557_(targetVec);
                if (distSq <= zone.radius * zone.radius) {
                    return true;
                }
            }
            return false;
        }
    }

    public static int getDynamicVesselLimitForArea(ServerLevel level, BlockPos pos) {
        // The interval is at least one day, so the period is never zero; with 3 days the period
        // number advances every 72000 ticks.
        int daysInterval = Math.max(1, Config.DYNAMIC_LIMIT_CHANGE_DAYS.get());
        long periodTicks = daysInterval * 24000L;
        long dayPeriod = level.m_46468_() / periodTicks;

        double radius = Config.VESSEL_RADIUS.get();
        // Floor division keeps negative coordinates in their own cells: with radius 64, x = -1
        // gives cell -1 and x = 63 gives cell 0.
        int gridX = (int) Math.floor(pos.m_123341_() / radius);
        int gridZ = (int) Math.floor(pos.m_123343_() / radius);

        // Seed depends on the grid cell and the current period, so each area's limit changes over time
        long regionSeed = gridX * 341873128712L + gridZ * 132897987541L + dayPeriod * 423157L + level.m_7328_();
        // The same cell, period and m_7328_ value always give the same seed, so repeated calls
        // agree on one limit until the period changes.
        RandomSource random = RandomSource.m_216335_(regionSeed);

        int minLimit = Config.MIN_DYNAMIC_PARASITES.get();
        int maxLimit = Config.MAX_DYNAMIC_PARASITES.get();
        // A minimum not below the maximum returns the minimum, which also keeps the bound passed
        // below positive.
        if (minLimit >= maxLimit) return minLimit;
        
        return minLimit + random.m_188503_(maxLimit - minLimit + 1);
    }

    public static boolean canInfectNewVessel(ServerLevel level, BlockPos pos) {
        if (isAreaInMoundCooldown(level, pos)) return false;
        int maxAllowed = getDynamicVesselLimitForArea(level, pos);
        int currentCount = countActiveParasitesInRadius(level, pos, Config.VESSEL_RADIUS.get());
        // The count must stay strictly below the limit: with a limit of 3 and 3 counted, no new
        // vessel is allowed.
        return currentCount < maxAllowed;
    }

    public static int countActiveParasitesInRadius(ServerLevel level, BlockPos center, double radius) {
        Vec3 centerVec = Vec3.m_82512_(center);
        // The box query only narrows the search; each result is then checked against the true
        // sphere, so entities in the box corners are not counted.
        AABB area = new AABB(center).m_82400_(radius);

        EntityType<?> moundType = ForgeRegistries.ENTITY_TYPES.getValue(SPORE_MOUND_ID);

        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, area,
                e -> e.m_6084_() && (e.m_21023_(ModEffects.RED_PLAGUE.get())));

        int count = 0;
        for (LivingEntity e : entities) {
            if (e.m_20182_().m_82557_(centerVec) <= radius * radius) {
                count++;
            }
        }

        // Tracked mounds add to the count, and getActiveMounds prunes its set as it is read.
        for (LivingEntity mound : MoundTracker.getActiveMounds(level)) {
            if (mound.m_20182_().m_82557_(centerVec) <= radius * radius) {
                count++;
            }
        }

        // Pending mounds count at their planned spawn position, so a mound still being prepared
        // already uses up part of the area's limit.
        List<MoundBurrowHandler.PendingMound> pendingList = MoundBurrowHandler.getPendingMoundsForDimension(level.m_46472_());
        for (MoundBurrowHandler.PendingMound pending : pendingList) {
            Vec3 pendingVec = Vec3.m_82512_(pending.spawnPos);
            if (pendingVec.m_82557_(centerVec) <= radius * radius) {
                count++;
            }
        }
        return count;
    }

    public static boolean isFarFromOtherMounds(ServerLevel level, BlockPos candidatePos, double minDistance) {
        Vec3 candidateVec = Vec3.m_82512_(candidatePos);
        double minDistanceSq = minDistance * minDistance;

        for (LivingEntity mound : MoundTracker.getActiveMounds(level)) {
            // The comparison is strict, so a mound exactly minDistance away does not block the
            // candidate.
            if (mound.m_20182_().m_82557_(candidateVec) < minDistanceSq) {
                return false;
            }
        }

        List<MoundBurrowHandler.PendingMound> pendingList = MoundBurrowHandler.getPendingMoundsForDimension(level.m_46472_());
        for (MoundBurrowHandler.PendingMound pending : pendingList) {
            Vec3 pendingVec = Vec3.m_82512_(pending.spawnPos);
            if (pendingVec.m_82557_(candidateVec) < minDistanceSq) {
                return false;
            }
        }
        return true;
    }

    public static boolean canSpawnMoundAt(ServerLevel level, BlockPos pos) {
        if (isAreaInMoundCooldown(level, pos)) return false;
        // Unlike canInfectNewVessel, this also requires distance from existing and pending mounds,
        // while sharing the same count and limit.
        boolean farEnough = isFarFromOtherMounds(level, pos, Config.MIN_MOUND_DISTANCE.get());
        int maxAllowed = getDynamicVesselLimitForArea(level, pos);
        int count = countActiveParasitesInRadius(level, pos, Config.VESSEL_RADIUS.get());
        return farEnough && count < maxAllowed;
    }
}
