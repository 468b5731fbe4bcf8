/*
 * Checks that the tracker's active set holds each mound in the level, spawned or loaded from disk,
 * but not other spore mobs, and drops a mound once killed. It also checks that the proto flag
 * follows whether a proto exists.
 */
package com.example.examplemod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.HostTestBase;

import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class MoundTrackerTest extends HostTestBase {

    @Test
    void moundsAndProtosAreTrackedWhileTheyAreInTheLevel() {
        LivingEntity killed = mound(0.5, 0.5, 0, 1);
        LivingEntity loaded = (LivingEntity) sporeType("mound").m_20615_(level);
        level.addEntityFromDisk(loaded);
        Entity proto = spawn(sporeType("proto"), 20.5, 0.5);
        spawn(sporeType("bairn"), 30.5, 0.5);

        assertEquals(Set.of(killed, loaded), MoundTracker.getActiveMounds(level));
        assertTrue(MoundTracker.isProtoActive(level));

        // Each leaves the level a different way: 100 damage kills the mound and m_146870_ removes
        // the proto.
        killed.m_6469_(killed.m_269291_().m_269425_(), 100f);
        proto.m_146870_();
        assertEquals(Set.of(loaded), MoundTracker.getActiveMounds(level));
        assertFalse(MoundTracker.isProtoActive(level));
    }
}
