package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

/** Stand-in of Forge 47's FMLJavaModLoadingContext, not Forge's code. */
public class FMLJavaModLoadingContext {
    private final IEventBus modBus;

    private FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    public static FMLJavaModLoadingContext get() {
        // A new object each call, unlike Forge's shared extension.
        return new FMLJavaModLoadingContext(ModLoadingContext.get().modEventBus());
    }

    public IEventBus getModEventBus() {
        return modBus;
    }
}
