/*
 * Ticking, saving and eye height are simpler here than in the game.
 */
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in of Minecraft 1.20.1's Entity, not the game's code: a position, a box from its type's size, Forge's
 * persistent data and removal; members the mod does not call have plain names.
 */
public class Entity {
    private static int nextId = 0;

    private final EntityType<?> type;
    private final Level level;
    private final int id = nextId++;
    public int f_19797_;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public BlockPos m_20183_() {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public int m_146903_() {
        return Mth.m_14107_(x);
    }

    public int m_146907_() {
        return Mth.m_14107_(z);
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public AABB m_20191_() {
        double half = type.width / 2;
        return new AABB(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    public float m_20205_() {
        return type.width;
    }

    public float m_20206_() {
        return type.height;
    }

    /**
     * Each type's eye sits at 0.85 of its height, so a player's is 1.53, not the game's 1.62.
     */
    public Vec3 m_146892_() {
        return new Vec3(x, y + type.height * 0.85, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double ox, double oy, double oz) {
        return (ox - x) * (ox - x) + (oy - y) * (oy - y) + (oz - z) * (oz - z);
    }

    public double m_20238_(Vec3 v) {
        return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** Discard: the entity is removed and leaves its level. */
    public void m_146870_() {
        if (removed) return;
        removed = true;
        level.removeEntity(this);
    }

    /**
     * The game's save also writes position, motion and rotation; only subclass data is written
     * here.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        addAdditionalSaveData(tag);
        return tag;
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    public DamageSources m_269291_() {
        return DamageSources.INSTANCE;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /**
     * The game's base tick also handles fire, fluids and portals.
     */
    public void tick() {
        f_19797_++;
    }

    @Override
    public String toString() {
        return ForgeRegistries.ENTITY_TYPES.getKey(type).getPath() + "#" + id;
    }
}
