package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Stand-in of Forge 47's mod loading, not Forge's code: constructs each @Mod class with a mod bus of its own, posts
 * RegisterEvent on every mod bus for each registry, then loads the configs the mods registered.
 */
public class ModLoader {
    public static final List<ModConfig> CONFIGS = new ArrayList<>();

    public static List<Object> load(Class<?>... modClasses) throws ReflectiveOperationException {
        List<Object> mods = new ArrayList<>();
        List<IEventBus> buses = new ArrayList<>();
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) throw new IllegalArgumentException(modClass + " is not annotated with @Mod");
            IEventBus bus = new EventBus();
            ModLoadingContext.current = new ModLoadingContext(mod.value(), bus);
            try {
                mods.add(modClass.getConstructor().newInstance());
            } finally {
                ModLoadingContext.current = null;
            }
            buses.add(bus);
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) {
            for (IEventBus bus : buses) bus.post(new RegisterEvent(registry));
        }
        for (ModConfig config : CONFIGS) config.getSpec().load();
        return mods;
    }
}
