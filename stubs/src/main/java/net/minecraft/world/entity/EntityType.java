package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in of Minecraft 1.20.1's EntityType, not the game's code: a factory, a size and a max health. The vanilla
 * types here (plain names) are the player, the humanoid families the mod hunts and a cow for contrast.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<ServerPlayer> PLAYER = vanilla("player", null, 0.6f, 1.8f);
    public static final EntityType<AbstractVillager> VILLAGER = vanilla("villager", (t, l) -> new AbstractVillager(t, l) {}, 0.6f, 1.95f);
    public static final EntityType<AbstractIllager> PILLAGER = vanilla("pillager", (t, l) -> new AbstractIllager(t, l) {}, 0.6f, 1.95f);
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<AbstractPiglin> PIGLIN = vanilla("piglin", (t, l) -> new AbstractPiglin(t, l) {}, 0.6f, 1.95f);
    public static final EntityType<Mob> COW = vanilla("cow", (t, l) -> new Mob(t, l) {}, 0.9f, 1.4f);

    private final BiFunction<EntityType<T>, Level, T> factory;
    public final float width;
    public final float height;
    public final float maxHealth;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height, float maxHealth) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, width, height, 20);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** Create: a new entity of this type, not yet in the level; null for a type that cannot be made so (the player). */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    /** Spawn: created, placed on the block's centre and added to the level. */
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
        level.m_7967_(entity);
        return entity;
    }
}
