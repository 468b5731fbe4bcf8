package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/** Stand-in of Forge 47's RegistryObject, not Forge's code: get() fails until its registry's registration ran. */
public class RegistryObject<T> {
    private final ResourceLocation id;
    T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }
}
