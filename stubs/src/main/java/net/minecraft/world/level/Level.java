/*
 * Several queries here take shortcuts the game does not, and sounds reach no player.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * Stand-in of Minecraft 1.20.1's Level, not the game's code. It stores block states (air where none is set) and
 * entities, answers every query from them, and records in {@link #events} the blocks set, sounds, particles, level
 * events, hurts, deaths and effects that happen in it. Members the mod does not call have plain names.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    /**
     * Fixed for every level; the game takes build height from the dimension type, so the Nether
     * spans 0 to 256.
     */
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final RandomSource f_46441_;
    public final boolean f_46443_;
    public final List<String> events = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final long seed;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<Long> chunks = new HashSet<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, long seed, boolean clientSide) {
        this.dimension = dimension;
        this.seed = seed;
        // Seeded from the world seed, so runs repeat; the game's level random is not seeded from
        // it.
        this.f_46441_ = RandomSource.m_216335_(seed);
        this.f_46443_ = clientSide;
    }

    public void record(String event) {
        events.add(event);
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here; the game uses them to choose neighbour updates and client
        // sync.
        if (!m_46739_(pos)) return false;
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        record("block " + pos + " set to " + state);
        return true;
    }

    /** One above the highest block that blocks motion or holds fluid. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every type gets the motion-blocking answer.
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            BlockState state = blocks.get(new BlockPos(x, y, z));
            if (state != null && (state.m_280296_() || !state.m_60819_().m_76178_())) return y + 1;
        }
        return MIN_Y;
    }

    public boolean m_46805_(BlockPos pos) {
        return m_46739_(pos) && m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public boolean m_7232_(int chunkX, int chunkZ) {
        return chunks.contains(chunkKey(chunkX, chunkZ));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
    }

    public boolean m_46739_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y
                && Math.abs(pos.m_123341_()) < 30_000_000 && Math.abs(pos.m_123343_()) < 30_000_000;
    }

    /** Loads the chunks from -radius to radius - 1 on each axis and lays stone at y 60, dirt at 61 and 62, grass at 63. */
    public void buildFlatWorld(int chunkRadius) {
        for (int cx = -chunkRadius; cx < chunkRadius; cx++) {
            for (int cz = -chunkRadius; cz < chunkRadius; cz++) {
                chunks.add(chunkKey(cx, cz));
            }
        }
        for (int x = -chunkRadius * 16; x < chunkRadius * 16; x++) {
            for (int z = -chunkRadius * 16; z < chunkRadius * 16; z++) {
                blocks.put(new BlockPos(x, 60, z), Blocks.f_50069_.m_49966_());
                blocks.put(new BlockPos(x, 61, z), Blocks.f_50493_.m_49966_());
                blocks.put(new BlockPos(x, 62, z), Blocks.f_50493_.m_49966_());
                blocks.put(new BlockPos(x, 63, z), Blocks.f_50440_.m_49966_());
            }
        }
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean m_46461_() {
        // Day here is a plain time window (12999 is day, 13000 night); the game judges it by sky
        // darkness, which rain also lowers.
        return dayTime % 24000L < 13000L;
    }

    public long m_7328_() {
        return seed;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (clazz.isInstance(entity) && entity.m_20191_().intersects(area) && filter.test(clazz.cast(entity))) {
                found.add(clazz.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = m_6443_(Entity.class, area, filter);
        found.remove(except);
        return found;
    }

    /** The nearest live player within distance (any distance when it is negative), or null. */
    public Player m_45930_(Entity entity, double distance) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Entity candidate : entities) {
            if (candidate instanceof Player player && player.m_6084_() && player.m_20280_(entity) < best) {
                best = player.m_20280_(entity);
                nearest = player;
            }
        }
        return nearest;
    }

    public boolean m_45914_(double x, double y, double z, double range) {
        for (Entity entity : entities) {
            if (entity instanceof Player && entity.m_6084_() && entity.m_20275_(x, y, z) < range * range) return true;
        }
        return false;
    }

    /** Walks the ray in twentieths of a block and stops at the first block that has a collision shape. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from;
        Vec3 to = context.to;
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(from.m_82557_(to)) / 0.05));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = new BlockPos(Mth.m_14107_(from.f_82479_ + (to.f_82479_ - from.f_82479_) * t),
                    Mth.m_14107_(from.f_82480_ + (to.f_82480_ - from.f_82480_) * t),
                    Mth.m_14107_(from.f_82481_ + (to.f_82481_ - from.f_82481_) * t));
            if (m_8055_(pos).m_280296_()) return new BlockHitResult(HitResult.Type.BLOCK);
        }
        return new BlockHitResult(HitResult.Type.MISS);
    }

    /** Adds a new entity after Forge's EntityJoinLevelEvent, which may cancel it. */
    public boolean m_7967_(Entity entity) {
        return join(entity, false);
    }

    /** Adds an entity as a chunk loaded from disk would: Forge's EntityJoinLevelEvent says loadedFromDisk. */
    public boolean addEntityFromDisk(Entity entity) {
        return join(entity, true);
    }

    private boolean join(Entity entity, boolean loadedFromDisk) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        entities.add(entity);
        record(entity + " joins at " + entity.m_20183_());
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only recorded: no player hears it, while the game sends it to players in range but the
        // one given.
        record("sound " + sound + " at " + pos);
    }

    public void m_46796_(int type, BlockPos pos, int data) {
        record("level event " + type + " at " + pos);
    }

    public void tick() {
        gameTime++;
        // dayTime always advances here; the game holds it when the daylight-cycle rule is off.
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) entity.tick();
        }
    }
}
