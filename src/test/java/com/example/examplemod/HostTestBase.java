package com.example.examplemod;

import com.example.examplemod.effect.ModEffects;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import standin.spore.Mound;
import standin.spore.SporeMod;

/**
 * Loads the spore stand-in and the mod into the stand-in host once, as the example does, and gives each test a
 * server of its own with a flat level in a dimension of its own, so the mod's static state never joins two tests.
 */
public abstract class HostTestBase {
    private static int levelCount = 0;

    static {
        try {
            ModLoader.load(SporeMod.class, SporeWithin.class);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected final MinecraftServer server = new MinecraftServer(1234L);
    protected final ServerLevel level = newLevel();

    /** The level has run a while, past any defense cooldown counted from game time 0. */
    protected HostTestBase() {
        level.buildFlatWorld(4);
        level.setGameTime(100_000);
    }

    protected ServerLevel newLevel() {
        return server.addLevel(new ResourceKey<>(new ResourceLocation("test", "level_" + levelCount++)));
    }

    protected static MobEffect redPlague() {
        return ModEffects.RED_PLAGUE.get();
    }

    protected static MobEffect mycelium() {
        return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("spore", "mycelium_ef"));
    }

    protected static EntityType<?> sporeType(String name) {
        return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("spore", name));
    }

    protected static String typeName(Entity entity) {
        return ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).getPath();
    }

    protected <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, 64, z, 0, 0);
        level.m_7967_(entity);
        return entity;
    }

    protected ServerPlayer player(double x, double z) {
        ServerPlayer player = new ServerPlayer(level);
        player.m_7678_(x, 64, z, 0, 0);
        level.m_7967_(player);
        return player;
    }

    /** A tracked mound with these bio points and, to match them, this age. */
    protected Mound mound(double x, double z, int points, int age) {
        Mound mound = (Mound) spawn(sporeType("mound"), x, z);
        mound.getPersistentData().m_128405_("bio_points", points);
        mound.getPersistentData().m_128405_("age", age);
        return mound;
    }

    protected static boolean infect(LivingEntity entity) {
        return entity.m_7292_(new MobEffectInstance(redPlague(), 6000, 0, false, true, true));
    }

    protected List<Mob> defenders() {
        return all(Mob.class).stream().filter(m -> m.getPersistentData().m_128471_("is_mound_defender")).toList();
    }

    protected <T extends Entity> List<T> all(Class<T> type) {
        return level.m_6443_(type, new AABB(-3e7, Level.MIN_Y, -3e7, 3e7, Level.MAX_Y, 3e7), e -> true);
    }

    protected void run(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
