package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/** Stand-in of Forge 47's IForgeRegistry, not Forge's code: values by name and names by value. */
public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    void register(ResourceLocation key, V value);
}
