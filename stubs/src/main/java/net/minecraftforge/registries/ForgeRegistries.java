package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

/** Stand-in of Forge 47's ForgeRegistries, not Forge's code: the four registries the mod reads. */
public class ForgeRegistries {
    /**
     * These start empty, without the game's own entries.
     */
    public static final IForgeRegistry<Block> BLOCKS = new Registry<>();
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new Registry<>();
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new Registry<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new Registry<>();

    /** In the order the host posts their registration. */
    public static final List<IForgeRegistry<?>> ALL = List.of(BLOCKS, MOB_EFFECTS, SOUND_EVENTS, ENTITY_TYPES);

    private static class Registry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> values = new HashMap<>();
        private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

        @Override
        public ResourceLocation getKey(V value) {
            return keys.get(value);
        }

        @Override
        public V getValue(ResourceLocation key) {
            // A missing name gives null even for BLOCKS, where Forge's registry falls back to its
            // default, air.
            return values.get(key);
        }

        @Override
        public void register(ResourceLocation key, V value) {
            if (values.containsKey(key) || keys.containsKey(value)) throw new IllegalStateException("Already registered: " + key);
            values.put(key, value);
            keys.put(value, key);
        }
    }
}
