/*
 * Checks how mounds act on their surroundings: a heartbeat that close players hear and that calls
 * a defender onto them, a mycelium aura that reaches further with stage, mycelium for new spawns
 * near an aged mound or anywhere at stage 4, and how a mound's age is read.
 */
package com.example.examplemod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Config;
import com.example.examplemod.HostTestBase;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import standin.spore.Mound;

class MoundDefenseManagerTest extends HostTestBase {

    @Test
    void playersBesideAMoundHearItsHeartbeatWhichCallsItsDefense() {
        mound(0.5, 0.5, 5, 1);
        ServerPlayer near = player(2.5, 0.5);
        ServerPlayer far = player(8.5, 0.5);
        // Within 25 ticks the heartbeat sounds; it reaches the player 2 blocks away but not the
        // one 8 blocks away.
        run(25);

        assertEquals("spore:heartbeat", near.heardSounds.get(0).toString());
        assertTrue(far.heardSounds.isEmpty());
        assertEquals(1, defenders().size());
        assertEquals(near, defenders().get(0).m_5448_());
    }

    @Test
    void anAgedMoundsAuraGivesMyceliumInsideItsStageRadius() {
        player(-40.5, -40.5);
        LivingEntity inside = spawn(EntityType.VILLAGER, 7.5, 0.5);
        LivingEntity outside = spawn(EntityType.VILLAGER, 9.5, 0.5);
        LivingEntity nearYoung = spawn(EntityType.VILLAGER, 42.5, 40.5);
        Mob cow = spawn(EntityType.COW, 0.5, 5.5);
        // The mounds are placed after the villagers, so any mycelium must come from the aura
        // during the run. Stage 2 reaches 7 blocks but not 9, and the age-1 mound gives none even
        // at 2 blocks.
        mound(0.5, 0.5, 150, 2);
        mound(40.5, 40.5, 0, 1);
        assertFalse(inside.m_21023_(mycelium()));
        run(100);

        assertTrue(inside.m_21023_(mycelium()));
        assertFalse(outside.m_21023_(mycelium()));
        assertFalse(nearYoung.m_21023_(mycelium()));
        assertFalse(cow.m_21023_(mycelium()));
    }

    @Test
    void aHumanoidSpawnedInsideAnAgedMoundsRadiusGetsMycelium() {
        mound(0.5, 0.5, 350, 3);
        LivingEntity inside = spawn(EntityType.PILLAGER, 10.5, 0.5);
        LivingEntity outside = spawn(EntityType.PILLAGER, 14.5, 0.5);
        // This pillager is loaded from disk, not spawned, so it gets nothing at 5 blocks, while
        // spawned pillagers get mycelium at 10 blocks but not at 14.
        LivingEntity loaded = EntityType.PILLAGER.m_20615_(level);
        loaded.m_7678_(5.5, 64, 0.5, 0, 0);
        level.addEntityFromDisk(loaded);

        assertTrue(inside.m_21023_(mycelium()));
        assertFalse(outside.m_21023_(mycelium()));
        assertFalse(loaded.m_21023_(mycelium()));
    }

    @Test
    void aStage4MoundAnywhereGivesSpawnsItsGlobalChance() {
        mound(0.5, 0.5, 700, 4);
        LivingEntity beforeChance = spawn(EntityType.VILLAGER, 60.5, 0.5);
        // Config is shared static state, so the finally puts 0.05 back even when the assertion
        // fails.
        Config.STAGE_4_GLOBAL_SPAWN_CHANCE.set(1.0);
        try {
            assertTrue(spawn(EntityType.VILLAGER, 0.5, 60.5).m_21023_(mycelium()));
        } finally {
            Config.STAGE_4_GLOBAL_SPAWN_CHANCE.set(0.05);
        }
        assertFalse(beforeChance.m_21023_(mycelium()));
    }

    @Test
    void moundAgeIsClampedAndFallsBackToSaveDataThenOne() {
        Mound mound = (Mound) sporeType("mound").m_20615_(level);
        // Traced: a fresh mound reads 1, an age of 7 reads 4 and an age of 0 reads 1. A saved age
        // of 9 is passed over for the set age 2, while a saved 3 wins, and a cow reads 1.
        assertEquals(1, MoundDefenseManager.getMoundAge(mound));
        mound.setAge(7);
        assertEquals(4, MoundDefenseManager.getMoundAge(mound));
        mound.setAge(0);
        assertEquals(1, MoundDefenseManager.getMoundAge(mound));
        mound.setAge(2);
        mound.getPersistentData().m_128405_("age", 9);
        assertEquals(2, MoundDefenseManager.getMoundAge(mound));
        mound.getPersistentData().m_128405_("age", 3);
        assertEquals(3, MoundDefenseManager.getMoundAge(mound));
        assertEquals(1, MoundDefenseManager.getMoundAge(EntityType.COW.m_20615_(level)));
    }
}
