/*
 * Checks the limits on new vessels: the zone a dead mound leaves, a cooldown that shortens by day
 * down to a floor, and a per-area limit drawn from the Config bounds.
 */
package com.example.examplemod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Config;
import com.example.examplemod.HostTestBase;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class VesselManagerTest extends HostTestBase {

    @Test
    void aDeadMoundsZoneRefusesNewVesselsAndMoundsAroundIt() {
        LivingEntity mound = mound(0.5, 0.5, 0, 1);
        mound.m_6469_(mound.m_269291_().m_269425_(), 100f);
        // Both points lie diagonally from the dead mound, about 56 and 84 blocks off, so the zone
        // ends somewhere between them.
        BlockPos inside = new BlockPos(40, 64, 40);
        BlockPos outside = new BlockPos(60, 64, 60);

        assertFalse(VesselManager.canInfectNewVessel(level, inside));
        assertFalse(VesselManager.canSpawnMoundAt(level, inside));
        assertTrue(VesselManager.canInfectNewVessel(level, outside));
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 40.5, 40.5);
        assertFalse(infect(zombie));
        assertFalse(zombie.m_21023_(redPlague()));
    }

    @Test
    void theCooldownShrinksByDayDownToTheFloor() {
        long[][] cases = {
            // day, record at game time, still in cooldown at, over at
            {25, 0, 11_999, 12_000}, {10, 100_000, 111_999, 148_000}, {0, 200_000, 235_999, 272_000}};
        for (int i = 0; i < cases.length; i++) {
            // Each case uses its own position, 1000 blocks apart, so one record cannot keep
            // another in cooldown.
            BlockPos pos = new BlockPos(1000 * i, 64, 0);
            level.setDayTime(cases[i][0] * 24000L);
            level.setGameTime(cases[i][1]);
            VesselManager.recordMoundDeath(level, pos);
            level.setGameTime(cases[i][2]);
            // Traced: at day 25 the cooldown is exactly 12,000 ticks. At day 10 it holds after
            // 11,999 ticks and ends by 48,000; at day 0 it holds after 35,999 and ends by 72,000.
            assertTrue(VesselManager.isAreaInMoundCooldown(level, pos), "day " + cases[i][0]);
            level.setGameTime(cases[i][3]);
            assertFalse(VesselManager.isAreaInMoundCooldown(level, pos), "day " + cases[i][0]);
        }
    }

    @Test
    void anAreaTakesNoMoreVesselsThanItsLimitWhichIsTheMinimumWhenNotBelowTheMaximum() {
        BlockPos origin = new BlockPos(0, 64, 0);
        Config.MIN_DYNAMIC_PARASITES.set(1);
        Config.MAX_DYNAMIC_PARASITES.set(1);
        try {
            // Both bounds at 1 give a limit of 1. One infection uses it, so a second vessel 20
            // blocks off and a mound 50 blocks off are refused.
            assertEquals(1, VesselManager.getDynamicVesselLimitForArea(level, origin));
            assertTrue(infect(spawn(EntityType.ZOMBIE, 0.5, 0.5)));
            LivingEntity second = spawn(EntityType.VILLAGER, 20.5, 0.5);
            assertFalse(infect(second));
            assertFalse(VesselManager.canSpawnMoundAt(level, new BlockPos(50, 64, 0)));

            // A minimum of 3 above a maximum of 1 gives a limit of 3, and the waiting villager can
            // now be infected.
            Config.MIN_DYNAMIC_PARASITES.set(3);
            assertEquals(3, VesselManager.getDynamicVesselLimitForArea(level, origin));
            assertTrue(infect(second));
        } finally {
            Config.MIN_DYNAMIC_PARASITES.set(2);
            Config.MAX_DYNAMIC_PARASITES.set(5);
        }
    }
}
