/*
 * Drives red plague through server ticks. A cow's health shows when damage lands, a zero damage
 * setting and a level that is not a ServerLevel show where the effect does nothing, and a zombie
 * vessel among several candidates shows which one it chases. The same vessel shows how often its
 * hits land. Hits are found by scanning the strings level.events collects during each tick.
 */
package com.example.examplemod.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Config;
import com.example.examplemod.HostTestBase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class RedPlagueEffectTest extends HostTestBase {

    @Test
    void redPlagueHurtsOnceASecondAndGlowsNearAPlayer() {
        Mob cow = spawn(EntityType.COW, 0.5, 0.5);
        player(10.5, 0.5);
        infect(cow);

        // At tick 10 no damage has landed yet. The first 1.0 lands by tick 20, and the next one 20
        // ticks after that.
        run(10);
        assertEquals(20f, cow.m_21223_());
        // The player 10 blocks away is inside the default radius of 16.
        assertTrue(cow.m_21023_(MobEffects.f_19619_));
        assertTrue(level.events.stream().anyMatch(e -> e.startsWith("particles")));
        run(10);
        assertEquals(19f, cow.m_21223_());
        run(20);
        assertEquals(18f, cow.m_21223_());
    }

    @Test
    void noDamageAtZeroAndNothingOnTheClientSide() {
        Mob cow = spawn(EntityType.COW, 0.5, 0.5);
        infect(cow);
        // Config is static and shared by every test, so the finally block puts the default 1.0
        // back even if the run throws.
        Config.RED_PLAGUE_DAMAGE_PER_SEC.set(0.0);
        try {
            run(40);
        } finally {
            Config.RED_PLAGUE_DAMAGE_PER_SEC.set(1.0);
        }
        assertEquals(20f, cow.m_21223_());

        // An anonymous Level rather than a ServerLevel, so the effect's own tick is called
        // directly on it below.
        Level client = new Level(new ResourceKey<>(new ResourceLocation("test", "client")), 1L, true) {};
        Zombie zombie = EntityType.ZOMBIE.m_20615_(client);
        LivingEntity villager = EntityType.VILLAGER.m_20615_(client);
        villager.m_7678_(3, 64, 0, 0, 0);
        client.m_7967_(zombie);
        client.m_7967_(villager);
        zombie.f_19797_ = 10;
        redPlague().m_6742_(zombie, 0);
        // A villager only 3 blocks away still does not become the zombie's target here.
        assertNull(zombie.m_5448_());
    }

    @Test
    void aVesselHuntsTheNearestHumanoidAndHitsItAtMostOnceASecond() {
        // The cow, the bairn and the infected pillager all stand closer than the villager, and the
        // player stands farther, at 9 blocks; the vessel still ends up targeting the villager at
        // 5.
        Zombie vessel = spawn(EntityType.ZOMBIE, 0.5, 0.5);
        spawn(EntityType.COW, 1.5, 0.5);
        spawn(sporeType("bairn"), 2.5, 0.5);
        infect(spawn(EntityType.PILLAGER, 0.5, 3.5));
        LivingEntity villager = spawn(EntityType.VILLAGER, 5.5, 0.5);
        player(9.5, 0.5);
        infect(vessel);

        run(10);
        assertSame(villager, vessel.m_5448_());
        assertSame(villager, vessel.m_21573_().getDestination());

        // The comma after the vessel's string keeps a longer description that merely begins with
        // it from matching.
        String hit = "hurt 3.0 by mob attack of " + vessel;
        List<Long> hitTimes = new ArrayList<>();
        // Over 100 ticks (5 seconds), at least three hits must land, each at least 20 ticks after
        // the one before.
        for (int i = 0; i < 100; i++) {
            int seen = level.events.size();
            run(1);
            if (level.events.subList(seen, level.events.size()).stream().anyMatch(e -> e.contains(hit + ","))) {
                hitTimes.add(level.m_46467_());
            }
        }
        assertTrue(hitTimes.size() >= 3, hitTimes.toString());
        for (int i = 1; i < hitTimes.size(); i++) {
            assertTrue(hitTimes.get(i) - hitTimes.get(i - 1) >= 20, hitTimes.toString());
        }
    }
}
