package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/** Stand-in of Forge 47's ModLoadingContext, not Forge's code: the mod being constructed, its id and its mod bus. */
public class ModLoadingContext {
    static ModLoadingContext current;

    private final String modId;
    private final IEventBus modBus;

    ModLoadingContext(String modId, IEventBus modBus) {
        this.modId = modId;
        this.modBus = modBus;
    }

    public static ModLoadingContext get() {
        if (current == null) throw new IllegalStateException("No mod is being constructed");
        return current;
    }

    public IEventBus modEventBus() {
        return modBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ModLoader.CONFIGS.add(new ModConfig(type, spec, modId));
    }
}
