/*
 * Tests MoundBurrowHandler's queue from a vessel's death to emergence. A dying infected zombie
 * lays remains and queues a pending mound with a delay, and cooldown zones stop the queueing. Once
 * the delay runs out, a mound or an incubator with its squad digs up. Further tests cover
 * cancelling by dimension and position, spot search fallbacks, static state cleared when the
 * server stops, and the block mapping used to infest ground. Each test has its own dimension, so
 * the per-dimension pending lists never mix.
 */
package com.example.examplemod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Config;
import com.example.examplemod.HostTestBase;
import com.example.examplemod.SporeWithin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class MoundBurrowHandlerTest extends HostTestBase {

    private LivingEntity dyingVessel(double x, double z) {
        LivingEntity vessel = spawn(EntityType.ZOMBIE, x, z);
        infect(vessel);
        vessel.m_6469_(vessel.m_269291_().m_269425_(), 100f);
        return vessel;
    }

    private List<MoundBurrowHandler.PendingMound> pending() {
        return MoundBurrowHandler.getPendingMoundsForDimension(level.m_46472_());
    }

    @Test
    void aDyingVesselLeavesRemainsAndQueuesAMound() {
        BlockPos deathPos = dyingVessel(0.5, 0.5).m_20183_();

        assertTrue(level.m_8055_(deathPos).m_60713_(SporeWithin.HUMAN_REMAINS.get()));
        assertEquals(1, pending().size());
        assertEquals(deathPos, pending().get(0).remainsPos);
        // The default 5 to 10 seconds, at 20 ticks a second, gives 100 to 200 ticks.
        assertTrue(pending().get(0).ticksRemaining >= 100 && pending().get(0).ticksRemaining <= 200);
        assertTrue(level.events.contains("sound minecraft:f_144206_ at " + deathPos));
    }

    @Test
    void noMoundIsQueuedInsideACooldownZone() {
        // This zone sits about 14 blocks from the death site, well inside the default 64 radius,
        // so no remains are laid and nothing is queued.
        VesselManager.recordMoundDeath(level, new BlockPos(10, 64, 10));
        BlockPos deathPos = dyingVessel(0.5, 0.5).m_20183_();

        assertTrue(level.m_8055_(deathPos).m_60795_());
        assertTrue(pending().isEmpty());
    }

    /** Runs the queued emergence with this incubator chance and returns what rose, in the order it joined. */
    private List<LivingEntity> emergeWithIncubatorChance(double chance) {
        Config.INCUBATOR_CHANCE.set(chance);
        try {
            // 201 ticks exceeds the 200-tick maximum delay, so every queued mound has emerged by
            // the end.
            run(201);
        } finally {
            // The default is restored even on failure, because Config is shared by all tests.
            Config.INCUBATOR_CHANCE.set(0.2);
        }
        assertTrue(pending().isEmpty());
        // Only entities flagged as burrow spawns count, listed in the order they joined the level.
        return all(LivingEntity.class).stream().filter(e -> e.getPersistentData().m_128471_("legit_burrow_spawn")).toList();
    }

    @Test
    void aBuriedMoundDigsUpAfterTheDelayIsTrackedAndInfestsTheGroundUnderTheRemains() {
        BlockPos remains = dyingVessel(0.5, 0.5).m_20183_();
        BlockPos spot = pending().get(0).spawnPos;
        List<LivingEntity> risen = emergeWithIncubatorChance(0.0);

        assertEquals(1, risen.size());
        LivingEntity mound = risen.get(0);
        assertEquals("mound", typeName(mound));
        assertTrue(mound.getPersistentData().m_128471_("buried_under_surface"));
        // The mound keeps the queued spot's X and Z but rises to only y 61, three blocks below the
        // y 64 at which the tests spawn entities.
        assertEquals(new BlockPos(spot.m_123341_(), 61, spot.m_123343_()), mound.m_20183_());
        assertTrue(level.m_8055_(mound.m_20183_().m_7494_()).m_60795_());
        assertTrue(MoundTracker.getActiveMounds(level).contains(mound));
        // The ground next to the remains ends as Blocks.f_50195_, which is what getInfectedVariant
        // gives for Blocks.f_50440_.
        assertTrue(level.m_8055_(remains.m_7495_()).m_60713_(Blocks.f_50195_));
    }

    @Test
    void anIncubatorDigsUpWithItsSquadLedByABasicInfected() {
        dyingVessel(0.5, 0.5);
        List<LivingEntity> risen = emergeWithIncubatorChance(1.0);

        assertEquals("umarmer", typeName(risen.get(0)));
        assertTrue(risen.get(0).getPersistentData().m_128471_("is_incubator"));
        List<LivingEntity> squad = risen.stream().filter(e -> e.getPersistentData().m_128471_("is_incubator_squad")).toList();
        assertEquals((int) Config.INCUBATOR_SQUAD_SIZE.get(), squad.size());
        // Hyper and evolved chances apply only after the first slot, so the squad's first member
        // is one of the basic types.
        assertTrue(typeName(squad.get(0)).matches("inf_human|inf_hazmat|bairn"));
    }

    @Test
    void aStoppedServerLeavesNoQueuedMoundOrCooldownZoneForTheNextWorld() {
        dyingVessel(0.5, 0.5);
        BlockPos zone = new BlockPos(500, 64, 0);
        VesselManager.recordMoundDeath(level, zone);
        // Stopping the server must clear both static stores; otherwise a queued mound and a zone
        // from this world would still be present in the next one.
        server.stop();

        assertTrue(pending().isEmpty());
        assertFalse(VesselManager.isAreaInMoundCooldown(level, zone));
    }

    @Test
    void cancellingMatchesDimensionAndPositionAndRemovesOneEntry() {
        LivingEntity victim = spawn(EntityType.ZOMBIE, 0.5, 0.5);
        BlockPos remains = victim.m_20183_();
        // The victim is uninfected, and handleDeathAndBurrow is called directly, skipping
        // SporeWithin's cooldown check, so two entries end up at one position.
        MoundBurrowHandler.handleDeathAndBurrow(level, victim);
        level.m_7731_(remains, Blocks.f_50016_.m_49966_(), 3);
        MoundBurrowHandler.handleDeathAndBurrow(level, victim);
        ServerLevel otherLevel = newLevel();

        // A match needs both the same dimension and the exact position, so a wrong level or a
        // neighbouring block cancels nothing.
        assertFalse(MoundBurrowHandler.cancelPendingMoundAt(otherLevel, remains));
        assertFalse(MoundBurrowHandler.cancelPendingMoundAt(level, remains.m_7494_()));
        assertEquals(2, pending().size());
        // One call removes only one of the two entries, and it records a cooldown zone in this
        // level alone.
        assertTrue(MoundBurrowHandler.cancelPendingMoundAt(level, remains));
        assertEquals(1, pending().size());
        assertTrue(VesselManager.isAreaInMoundCooldown(level, remains));
        assertFalse(VesselManager.isAreaInMoundCooldown(otherLevel, remains));
    }

    @Test
    void theSpotSearchFallsBackWhenNoStrictSpotExists() {
        // With a player standing on the death site, the spot queued still lies within the 8 to 24
        // emergence band, give or take a block, at y 64.
        player(0.5, 0.5);
        MoundBurrowHandler.handleDeathAndBurrow(level, spawn(EntityType.ZOMBIE, 0.5, 0.5));
        BlockPos relaxed = pending().get(0).spawnPos;
        double distance = Math.sqrt(relaxed.m_123341_() * relaxed.m_123341_() + relaxed.m_123343_() * relaxed.m_123343_());
        assertTrue(distance >= 7 && distance <= 25, relaxed.toString());
        assertEquals(64, relaxed.m_123342_());

        // This level never had a flat world built and the victim was never added to it, yet a spot
        // is still queued, 35 blocks off on each axis.
        ServerLevel unloaded = newLevel();
        LivingEntity victim = EntityType.ZOMBIE.m_20615_(unloaded);
        victim.m_7678_(100.5, 64, 200.5, 0, 0);
        MoundBurrowHandler.handleDeathAndBurrow(unloaded, victim);
        BlockPos blind = MoundBurrowHandler.getPendingMoundsForDimension(unloaded.m_46472_()).get(0).spawnPos;
        assertEquals(35, Math.abs(blind.m_123341_() - 100));
        assertEquals(35, Math.abs(blind.m_123343_() - 200));
    }

    private static BlockState spore(String name) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation("spore", name)).m_49966_();
    }

    @Test
    void infectedVariantsFollowTheMappingAndKeepTheSameInstanceWhenNothingChanges() {
        // Outputs such as Blocks.f_50195_ and infested_dirt map to themselves in the loop below,
        // so infesting a block twice changes nothing more. Each unchanged block returns the very
        // same state instance.
        assertSame(Blocks.f_50195_.m_49966_(), MoundBurrowHandler.getInfectedVariant(Blocks.f_50440_.m_49966_()));
        assertSame(spore("infested_dirt"), MoundBurrowHandler.getInfectedVariant(Blocks.f_50599_.m_49966_()));
        assertSame(spore("infested_stone"), MoundBurrowHandler.getInfectedVariant(Blocks.f_50069_.m_49966_()));
        assertSame(spore("biomass_block"), MoundBurrowHandler.getInfectedVariant(Blocks.f_50073_.m_49966_()));
        for (Block unchanged : new Block[] {Blocks.f_50016_, Blocks.WATER, Blocks.f_50752_, Blocks.f_50375_, Blocks.f_50195_,
                Blocks.f_50652_, SporeWithin.HUMAN_REMAINS.get(), spore("infested_dirt").m_60734_()}) {
            assertSame(unchanged.m_49966_(), MoundBurrowHandler.getInfectedVariant(unchanged.m_49966_()));
        }
    }
}
