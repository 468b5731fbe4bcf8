/*
 * Checks the mound's point economy tick by tick: growth that raises the age, block infestation,
 * the proto threshold that ends the economy, night raids sized by age and paid in points, the
 * point costs of hits and defender deaths, and defense purchases with a cooldown.
 */
package com.example.examplemod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Config;
import com.example.examplemod.HostTestBase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.spore.Mound;

class MoundEconomyManagerTest extends HostTestBase {

    /**
     * Reads bio_points, the mound's point total; a mound without the entry reads 0.
     */
    private static int points(LivingEntity mound) {
        return mound.getPersistentData().m_128451_("bio_points");
    }

    private List<String> spawned(String... names) {
        List<String> found = new ArrayList<>();
        for (Mob mob : all(Mob.class)) {
            if (List.of(names).contains(typeName(mob))) found.add(typeName(mob));
        }
        return found;
    }

    @Test
    void pointsGrowEachSecondAndSetTheAgeWithItsStage2Patch() {
        // The arguments are x, z, starting bio points and age.
        Mound mound = mound(0.5, 0.5, 99, 1);
        player(-40.5, 0.5);
        // Ticks one at a time, for at most 20 ticks, until the total moves, so exactly one gain is
        // seen. It goes from 99 to 100, which also sets age 2 and lays the stage-2 patch.
        for (int i = 0; i < 20 && points(mound) == 99; i++) run(1);

        assertEquals(100, points(mound));
        assertEquals(2, mound.getPersistentData().m_128451_("age"));
        CompoundTag saved = mound.m_20240_(new CompoundTag());
        assertEquals(2, saved.m_128451_("age"));
        assertEquals(0, saved.m_128451_("counter"));
        assertTrue(mound.getPersistentData().m_128471_("stage2_surface_patch_generated"));
        assertTrue(level.m_8055_(new BlockPos(3, 63, 1)).m_60713_(Blocks.f_50195_));
        assertTrue(level.m_8055_(new BlockPos(3, 63, 2)).m_60713_(Blocks.f_50440_));
    }

    @Test
    void fromItsSpreadStageAMoundInfestsBlocksAroundIt() {
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                for (int y = 52; y < 60; y++) level.m_7731_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        level.events.clear();
        mound(0.5, 0.5, 350, 3);
        player(-40.5, 0.5);
        run(400);

        assertTrue(level.events.stream().anyMatch(e -> e.matches("block .* set to spore:infested_(dirt|stone)")));
    }

    @Test
    void atTheProtoThresholdTheMoundBecomesAProtoAndTheEconomyStops() {
        Mound mound = mound(0.5, 0.5, 1199, 4);
        Mound other = mound(50.5, 0.5, 10, 1);
        ServerPlayer player = player(-40.5, 0.5);
        // At one point per second, 20 ticks take 1199 to 1200. By then the mound is gone and one
        // proto exists, and the player has heard the rebirth sound and received one message.
        run(20);

        assertTrue(mound.m_213877_());
        assertEquals(List.of("proto"), spawned("proto"));
        assertTrue(player.heardSounds.stream().anyMatch(s -> s.toString().equals("spore:rebirth")));
        assertEquals(1, player.messages.size());
        // While a proto exists, the other mound gains nothing over 40 more ticks.
        int frozen = points(other);
        run(40);
        assertEquals(frozen, points(other));
    }

    @Test
    void atNightAnAge2MoundSendsAScoutRaidAtTheNearestPlayer() {
        Mound mound = mound(0.5, 0.5, 150, 2);
        ServerPlayer near = player(20.5, 0.5);
        player(50.5, 0.5);
        run(200);
        assertTrue(spawned("bairn").isEmpty());

        // The first 200 ticks, by day, sent no raid; from day time 14000 on, the raid comes.
        level.setDayTime(14000);
        run(200);
        List<Mob> raiders = all(Mob.class).stream().filter(m -> typeName(m).equals("bairn")).toList();
        assertEquals(2, raiders.size());
        assertTrue(raiders.stream().allMatch(m -> m.m_5448_() == near));
        // The 400 ticks are 20 seconds at one point each, so the total is 150 + 20 gained - 20
        // paid for the two-bairn scout raid.
        assertEquals(150 + 20 - 20, points(mound));
    }

    @Test
    void raidsFollowTheAgeAndAreOnlyLaunchedWhenAffordable() {
        level.setDayTime(14000);
        mound(-40.5, -40.5, 350, 3);
        player(-30.5, -40.5);
        mound(40.5, 40.5, 150, 2);
        player(30.5, 40.5);
        // With the scout raid priced out, the age-2 mound sends nothing. The age-3 mound's raid,
        // which this value does not price, brings one each of inf_human, inf_hazmat and bairn.
        Config.SCOUT_RAID_COST.set(1000);
        try {
            run(200);
        } finally {
            Config.SCOUT_RAID_COST.set(20);
        }
        List<String> raiders = spawned("inf_human", "inf_hazmat", "bairn");
        raiders.sort(null);
        assertEquals(List.of("bairn", "inf_hazmat", "inf_human"), raiders);
    }

    @Test
    void aPlayersHitCostsPointsBeforeHealingIsBoughtAndAnyAttackerCallsDefense() {
        Mound mound = mound(0.5, 0.5, 10, 1);
        ServerPlayer player = player(20.5, 0.5);
        mound.m_6469_(mound.m_269291_().m_269425_(), 10f);
        assertEquals(10, points(mound));

        // Traced: with 10 points, a 5-damage player hit leaves 1 point and 29 health. With 8
        // points, a 1-damage hit leaves 4 points and 28 health.
        mound.m_6469_(player.m_269291_().m_269333_(player), 5f);
        assertEquals(1, points(mound));
        assertEquals(29f, mound.m_21223_());
        mound.getPersistentData().m_128405_("bio_points", 8);
        mound.m_6469_(player.m_269291_().m_269333_(player), 1f);
        assertEquals(4, points(mound));
        assertEquals(28f, mound.m_21223_());
        assertTrue(defenders().isEmpty());

        Mound other = mound(40.5, 0.5, 5, 1);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 42.5, 0.5);
        // The zombie's hit costs nothing itself. The 5 points buy one age-1 unit, which the
        // defense cases price at 5 (15 points buy 3), leaving 0.
        other.m_6469_(zombie.m_269291_().m_269333_(zombie), 1f);
        assertEquals(0, points(other));
        assertEquals(1, defenders().size());
    }

    @Test
    void anAge4MoundBuysABossSquadWithASecondWaveThenWaitsOutItsCooldown() {
        Mound mound = mound(0.5, 0.5, 150, 4);
        LivingEntity intruder = spawn(EntityType.VILLAGER, 5.5, 0.5);
        // Called directly, so no ticks pass: 150 points buy a squad of 4 and leave 0.
        MoundEconomyManager.tryTriggerMoundDefense(level, mound, intruder);
        assertEquals(4, defenders().size());
        assertEquals(0, points(mound));
        assertTrue(level.events.contains("sound minecraft:f_215769_ at (0, 64, 0)"));

        // The second wave of 4 lands exactly 30 ticks after the first, aimed at the intruder like
        // the first.
        run(29);
        assertEquals(4, defenders().size());
        run(1);
        assertEquals(8, defenders().size());
        assertTrue(defenders().stream().allMatch(d -> d.m_5448_() == intruder));

        mound.getPersistentData().m_128405_("bio_points", 150);
        // The mound is still in cooldown, so the refilled points buy nothing and stay at 150.
        MoundEconomyManager.tryTriggerMoundDefense(level, mound, intruder);
        assertEquals(8, defenders().size());
        assertEquals(150, points(mound));
    }

    @Test
    void defenseBuysTheDearestAffordableUnitsForTheMoundsAge() {
        // age, points, defenders bought, points left, type of a single unit
        Object[][] cases = {
            {3, 80, 5, 0, null}, {3, 30, 1, 5, "brot"}, {2, 40, 4, 0, null}, {2, 30, 1, 18, "bloater|slasher"},
            {1, 15, 3, 0, null}, {1, 14, 1, 9, "inf_human|inf_hazmat|bairn"}, {1, 4, 0, 4, null}};
        LivingEntity intruder = spawn(EntityType.VILLAGER, 0.5, 30.5);
        // Traced from the cases: 80 points at age 3, 40 at age 2 and 15 at age 1 buy 5, 4 and 3
        // units and spend everything. Otherwise 30 points at age 3 buy a single brot and keep 5,
        // and 14 at age 1 buy one unit and keep 9.
        for (int i = 0; i < cases.length; i++) {
            Mound mound = mound(-60.5 + i * 20, 0.5, (int) cases[i][1], (int) cases[i][0]);
            // Defenders pile up across cases, so only those missing from the earlier list count as
            // bought.
            List<Mob> before = defenders();
            MoundEconomyManager.tryTriggerMoundDefense(level, mound, intruder);
            List<Mob> bought = new ArrayList<>(defenders());
            bought.removeAll(before);

            assertEquals(cases[i][2], bought.size(), "case " + i);
            assertEquals(cases[i][3], points(mound), "case " + i);
            if (cases[i][4] != null) assertTrue(typeName(bought.get(0)).matches((String) cases[i][4]), "case " + i);
            assertEquals(!bought.isEmpty(), mound.getPersistentData().m_128441_("last_defense_spawn"), "case " + i);
        }
    }

    @Test
    void aDefendersDeathCostsTheNearestMoundPoints() {
        Mound near = mound(0.5, 0.5, 10, 1);
        Mound far = mound(50.5, 0.5, 10, 1);
        Entity defender = spawn(sporeType("bairn"), -20.5, 0.5);
        defender.getPersistentData().m_128379_("is_mound_defender", true);
        Entity raider = spawn(sporeType("bairn"), 45.5, 0.5);
        // Only the flagged defender's death costs points, charged to the nearer mound (21 blocks
        // off against 71), taking it from 10 to 5. The unflagged bairn dies 5 blocks from the far
        // mound at no cost.
        for (Entity dying : new Entity[] {defender, raider}) dying.m_6469_(dying.m_269291_().m_269425_(), 100f);

        assertEquals(5, points(near));
        assertEquals(10, points(far));
        assertFalse(defender.m_6084_());
    }
}
