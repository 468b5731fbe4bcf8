/*
 * Declares every tunable of the mod on one ForgeConfigSpec builder and freezes them into SPEC,
 * which SporeWithin registers as the common config. Each public field is a typed handle, and
 * callers across the mod read its live value with get() when they need it. A value changed by
 * set() is therefore seen at the next read. Timing numbers in the tests follow from these defaults
 * at 20 ticks a second: for example, burrow delays of 5 to 10 seconds become 100 to 200 ticks.
 */
package com.example.examplemod;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Common config of the mod. Every value is read through get(), which works only after the host has loaded SPEC.
 */
public class Config {
    /**
     * The builder must be initialised before every field below, because each field initializer
     * calls it and static initialisers run in textual order.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // Red plague and vessels
    public static final ForgeConfigSpec.DoubleValue RED_PLAGUE_DAMAGE_PER_SEC = BUILDER
            .comment("Damage red plague deals once a second; 0 turns it off")
            .defineInRange("redPlagueDamagePerSec", 1.0, 0.0, 100.0);
    /**
     * The red plague damage above lands once every 20 ticks. At its default 1.0, a 20-health cow
     * reads 19 after one second and 18 after two, as RedPlagueEffectTest checks. With this radius
     * at 16, a player 10 blocks from a vessel is inside it.
     */
    public static final ForgeConfigSpec.DoubleValue VESSEL_GLOW_RADIUS = BUILDER
            .comment("A vessel glows while a player is within this many blocks; 0 turns it off")
            .defineInRange("vesselGlowRadius", 16.0, 0.0, 128.0);
    /**
     * Durations are in game ticks at 20 a second, so the default 600 lasts 30 seconds and the
     * upper bound of 72000 lasts one hour.
     */
    public static final ForgeConfigSpec.IntValue MYCELIUM_DURATION_TICKS = BUILDER
            .comment("Ticks of spore:mycelium_ef given by a vessel's bite, an aura pulse or a spawn check")
            .defineInRange("myceliumDurationTicks", 600, 1, 72000);

    // Cooldown zones and vessel limits
    public static final ForgeConfigSpec.IntValue MOUND_DEATH_COOLDOWN_MINUTES_MIN = BUILDER
            .comment("Shortest cooldown, in minutes, of the zone a dead or cancelled mound leaves")
            .defineInRange("moundDeathCooldownMinutesMin", 30, 1, 1440);
    /**
     * The min and max are separate entries, each kept only by its own range of 1 to 1440 minutes.
     * Taking the descriptions at their word and using the defaults 30, 60, 2 and 10, a mound dying
     * on day 10 leaves a zone of 10 to 40 minutes. By day 15 the low end would reach 0, and the
     * floor holds it at 10.
     */
    public static final ForgeConfigSpec.IntValue MOUND_DEATH_COOLDOWN_MINUTES_MAX = BUILDER
            .comment("Longest cooldown, in minutes, of the zone a dead or cancelled mound leaves")
            .defineInRange("moundDeathCooldownMinutesMax", 60, 1, 1440);
    public static final ForgeConfigSpec.IntValue MOUND_COOLDOWN_DAILY_REDUCTION_MINUTES = BUILDER
            .comment("Minutes taken off both ends of the cooldown for each day of the world")
            .defineInRange("moundCooldownDailyReductionMinutes", 2, 0, 1440);
    public static final ForgeConfigSpec.IntValue MIN_MOUND_DEATH_COOLDOWN_FLOOR_MINUTES = BUILDER
            .comment("The cooldown never drops below this many minutes")
            .defineInRange("minMoundDeathCooldownFloorMinutes", 10, 1, 1440);
    /**
     * With the default 64, a mound death recorded at (10, 64, 10) covers a vessel dying at the
     * origin, about 14 blocks away; MoundBurrowHandlerTest relies on this.
     */
    public static final ForgeConfigSpec.DoubleValue VESSEL_RADIUS = BUILDER
            .comment("Radius of a cooldown zone and of the area whose vessels, mounds and pending mounds are counted")
            .defineInRange("vesselRadius", 64.0, 1.0, 512.0);
    public static final ForgeConfigSpec.IntValue DYNAMIC_LIMIT_CHANGE_DAYS = BUILDER
            .comment("Days after which each area draws a new vessel limit")
            .defineInRange("dynamicLimitChangeDays", 3, 1, 365);
    public static final ForgeConfigSpec.IntValue MIN_DYNAMIC_PARASITES = BUILDER
            .comment("Lowest vessel limit an area can draw")
            .defineInRange("minDynamicParasites", 2, 0, 100);
    /**
     * Both bounds may be 0 on their own ranges, so a drawn limit of 0 is allowed.
     */
    public static final ForgeConfigSpec.IntValue MAX_DYNAMIC_PARASITES = BUILDER
            .comment("Highest vessel limit an area can draw")
            .defineInRange("maxDynamicParasites", 5, 0, 100);
    public static final ForgeConfigSpec.DoubleValue MIN_MOUND_DISTANCE = BUILDER
            .comment("Blocks a new mound keeps from every live and pending mound")
            .defineInRange("minMoundDistance", 40.0, 0.0, 512.0);

    // Burrowing and emergence
    public static final ForgeConfigSpec.DoubleValue MIN_EMERGENCE_DISTANCE = BUILDER
            .comment("Fewest blocks from the death site at which a mound may emerge")
            .defineInRange("minEmergenceDistance", 8.0, 0.0, 256.0);
    /**
     * MoundBurrowHandlerTest accepts a queued spot 7 to 25 blocks from a death at (0.5, 0.5),
     * which is this 8 to 24 band widened by one block each way for whole-block positions.
     */
    public static final ForgeConfigSpec.DoubleValue MAX_EMERGENCE_DISTANCE = BUILDER
            .comment("Most blocks from the death site at which a mound may emerge")
            .defineInRange("maxEmergenceDistance", 24.0, 0.0, 256.0);
    public static final ForgeConfigSpec.IntValue MIN_BURROW_DELAY_SECONDS = BUILDER
            .comment("Shortest delay, in seconds, between a vessel's death and its mound's emergence")
            .defineInRange("minBurrowDelaySeconds", 5, 0, 3600);
    /**
     * At 20 ticks a second, the defaults give a delay of 100 to 200 ticks. Tests check that range
     * and then run 201 ticks so that every queued mound has surfaced.
     */
    public static final ForgeConfigSpec.IntValue MAX_BURROW_DELAY_SECONDS = BUILDER
            .comment("Longest delay, in seconds, between a vessel's death and its mound's emergence")
            .defineInRange("maxBurrowDelaySeconds", 10, 0, 3600);
    /**
     * The tests set this to 0.0 or 1.0 to force a plain mound or an incubator, then restore 0.2.
     */
    public static final ForgeConfigSpec.DoubleValue INCUBATOR_CHANCE = BUILDER
            .comment("Chance that an incubator with a squad digs up instead of a mound")
            .defineInRange("incubatorChance", 0.2, 0.0, 1.0);
    /**
     * MoundBurrowHandlerTest expects exactly this many squad members.
     */
    public static final ForgeConfigSpec.IntValue INCUBATOR_SQUAD_SIZE = BUILDER
            .comment("Infected that come up with an incubator")
            .defineInRange("incubatorSquadSize", 3, 0, 16);
    public static final ForgeConfigSpec.IntValue HYPER_MIN_DAY = BUILDER
            .comment("First day on which an incubator squad may hold hyper infected")
            .defineInRange("hyperMinDay", 5, 0, 1000);
    public static final ForgeConfigSpec.DoubleValue HYPER_INFECTED_CHANCE = BUILDER
            .comment("Chance of a hyper infected in each squad slot after the first")
            .defineInRange("hyperInfectedChance", 0.1, 0.0, 1.0);
    /**
     * Since neither this chance nor the hyper chance applies to the first slot, the tests expect
     * the first squad member to be a basic type.
     */
    public static final ForgeConfigSpec.DoubleValue EVOLVED_INFECTED_CHANCE = BUILDER
            .comment("Chance of an evolved infected in each squad slot after the first")
            .defineInRange("evolvedInfectedChance", 0.3, 0.0, 1.0);

    // Auras
    public static final ForgeConfigSpec.DoubleValue STAGE_2_AURA_RADIUS = BUILDER
            .comment("Radius of an age 2 mound's aura")
            .defineInRange("stage2AuraRadius", 8.0, 0.0, 128.0);
    public static final ForgeConfigSpec.DoubleValue STAGE_3_AURA_RADIUS = BUILDER
            .comment("Radius of an age 3 mound's aura")
            .defineInRange("stage3AuraRadius", 12.0, 0.0, 128.0);
    /**
     * Aura radius grows with age: 8, 12, then 16 blocks at the defaults.
     */
    public static final ForgeConfigSpec.DoubleValue STAGE_4_AURA_RADIUS = BUILDER
            .comment("Radius of an age 4 mound's aura")
            .defineInRange("stage4AuraRadius", 16.0, 0.0, 128.0);
    public static final ForgeConfigSpec.DoubleValue STAGE_4_GLOBAL_SPAWN_CHANCE = BUILDER
            .comment("Chance that a humanoid spawning anywhere in a level with an age 4 mound gets mycelium")
            .defineInRange("stage4GlobalSpawnChance", 0.05, 0.0, 1.0);

    // Economy
    public static final ForgeConfigSpec.IntValue POINTS_PER_SECOND = BUILDER
            .comment("Bio points a mound earns each second")
            .defineInRange("pointsPerSecond", 1, 0, 1000);
    /**
     * Counting from 0 points and spending nothing, the default rate of 1 point a second reaches
     * 100 points in 100 seconds.
     */
    public static final ForgeConfigSpec.IntValue STAGE_2_POINTS_THRESHOLD = BUILDER
            .comment("Bio points at which a mound reaches age 2")
            .defineInRange("stage2PointsThreshold", 100, 1, 1000000);
    public static final ForgeConfigSpec.IntValue STAGE_3_POINTS_THRESHOLD = BUILDER
            .comment("Bio points at which a mound reaches age 3")
            .defineInRange("stage3PointsThreshold", 300, 1, 1000000);
    /**
     * At that same rate, 600 points take 10 minutes and the proto threshold of 1200 takes 20
     * minutes.
     */
    public static final ForgeConfigSpec.IntValue STAGE_4_POINTS_THRESHOLD = BUILDER
            .comment("Bio points at which a mound reaches age 4")
            .defineInRange("stage4PointsThreshold", 600, 1, 1000000);
    public static final ForgeConfigSpec.IntValue PROTO_BRAIN_POINTS_THRESHOLD = BUILDER
            .comment("Bio points at which a mound turns into a proto")
            .defineInRange("protoBrainPointsThreshold", 1200, 1, 1000000);
    /**
     * The range allows ages 1 to 5.
     */
    public static final ForgeConfigSpec.IntValue MIN_STAGE_FOR_BLOCK_SPREAD = BUILDER
            .comment("Age from which a mound turns blocks around it infested")
            .defineInRange("minStageForBlockSpread", 3, 1, 5);

    // Raids
    public static final ForgeConfigSpec.DoubleValue RAID_SEARCH_RADIUS = BUILDER
            .comment("A mound raids at night the nearest player within this many blocks")
            .defineInRange("raidSearchRadius", 64.0, 0.0, 512.0);
    public static final ForgeConfigSpec.IntValue SCOUT_RAID_COST = BUILDER
            .comment("Bio points an age 2 mound pays for a scout raid")
            .defineInRange("scoutRaidCost", 20, 0, 100000);
    public static final ForgeConfigSpec.IntValue ASSAULT_RAID_COST = BUILDER
            .comment("Bio points an age 3 mound pays for an assault raid")
            .defineInRange("assaultRaidCost", 60, 0, 100000);
    /**
     * Raid costs rise with age: 20, 60 and 150 points at the defaults.
     */
    public static final ForgeConfigSpec.IntValue SIEGE_RAID_COST = BUILDER
            .comment("Bio points an age 4 mound pays for a siege raid")
            .defineInRange("siegeRaidCost", 150, 0, 100000);

    // Hurt mounds and defense
    public static final ForgeConfigSpec.IntValue POINTS_LOST_PER_HIT = BUILDER
            .comment("Bio points a mound loses to each hit by a player")
            .defineInRange("pointsLostPerHit", 4, 0, 100000);
    public static final ForgeConfigSpec.IntValue HEAL_COST = BUILDER
            .comment("Bio points a hurt mound pays to heal")
            .defineInRange("healCost", 5, 0, 100000);
    /**
     * At the defaults, each heal trades 5 points for 4 health.
     */
    public static final ForgeConfigSpec.DoubleValue HEAL_AMOUNT = BUILDER
            .comment("Health a mound gets back when it pays to heal")
            .defineInRange("healAmount", 4.0, 0.0, 1000.0);
    /**
     * The default 600 ticks is 30 seconds. HostTestBase starts each level at game time 100000,
     * beyond even the 72000 cap, so no test begins inside a defense cooldown counted from time 0.
     */
    public static final ForgeConfigSpec.IntValue DEFENSE_COOLDOWN_TICKS = BUILDER
            .comment("Ticks a mound waits after calling defenders before it calls more")
            .defineInRange("defenseCooldownTicks", 600, 0, 72000);
    public static final ForgeConfigSpec.IntValue STAGE_1_DEFENSE_SQUAD_COST = BUILDER
            .comment("Bio points of an age 1 mound's defense squad")
            .defineInRange("stage1DefenseSquadCost", 15, 0, 100000);
    public static final ForgeConfigSpec.IntValue STAGE_2_DEFENSE_SQUAD_COST = BUILDER
            .comment("Bio points of an age 2 mound's defense squad")
            .defineInRange("stage2DefenseSquadCost", 40, 0, 100000);
    public static final ForgeConfigSpec.IntValue STAGE_3_DEFENSE_SQUAD_COST = BUILDER
            .comment("Bio points of an age 3 mound's defense squad")
            .defineInRange("stage3DefenseSquadCost", 80, 0, 100000);
    /**
     * Squad costs double or nearly so from age to age at the defaults: 15, 40, 80, 150.
     */
    public static final ForgeConfigSpec.IntValue STAGE_4_DEFENSE_SQUAD_COST = BUILDER
            .comment("Bio points of an age 4 mound's defense squad, which sends a second wave")
            .defineInRange("stage4DefenseSquadCost", 150, 0, 100000);
    public static final ForgeConfigSpec.IntValue SINGLE_BASIC_DEFENDER_COST = BUILDER
            .comment("Bio points of one basic defender")
            .defineInRange("singleBasicDefenderCost", 5, 0, 100000);
    public static final ForgeConfigSpec.IntValue SINGLE_EVOLVED_DEFENDER_COST = BUILDER
            .comment("Bio points of one evolved defender")
            .defineInRange("singleEvolvedDefenderCost", 12, 0, 100000);
    public static final ForgeConfigSpec.IntValue SINGLE_HYPER_DEFENDER_COST = BUILDER
            .comment("Bio points of one hyper defender")
            .defineInRange("singleHyperDefenderCost", 25, 0, 100000);
    /**
     * This loss is separate from POINTS_LOST_PER_HIT.
     */
    public static final ForgeConfigSpec.IntValue POINTS_LOST_PER_DEFENDER_KILL = BUILDER
            .comment("Bio points the nearest mound loses when one of its defenders dies")
            .defineInRange("pointsLostPerDefenderKill", 5, 0, 100000);

    /**
     * Must stay the last field, since build() takes only the entries defined before it. LoadTest
     * counts 47 of them.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
