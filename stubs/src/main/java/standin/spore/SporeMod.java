package standin.spore;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in of the spore mod, not that mod's code: it registers, as that mod would, the part of its content that the
 * sporewithin mod looks up in the "spore" namespace: the mound, the proto, some infected of each kind, bairn, the
 * mycelium effect, infested blocks, foliage and two sounds. Its mobs do nothing of their own.
 */
@Mod("spore")
public class SporeMod {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "spore");
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "spore");
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "spore");
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "spore");

    static {
        ENTITY_TYPES.register("mound", () -> new EntityType<>(Mound::new, 1.5f, 1.0f, 40));
        for (String name : new String[] {"proto", "umarmer", "inf_human", "inf_hazmat", "bairn", "bloater", "slasher", "brot"}) {
            ENTITY_TYPES.register(name, () -> new EntityType<Mob>((type, level) -> new Mob(type, level) {}, 0.6f, 1.9f, 20));
        }
        for (String name : new String[] {"infested_dirt", "infested_stone", "biomass_block"}) {
            BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_284310_()));
        }
        for (String name : new String[] {"foliage", "fungal_roots"}) {
            BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.m_284310_().noCollission().replaceable()));
        }
        MOB_EFFECTS.register("mycelium_ef", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x6B4E71) {});
        for (String name : new String[] {"heartbeat", "rebirth"}) {
            SOUND_EVENTS.register(name, () -> new SoundEvent(new ResourceLocation("spore", name)));
        }
    }

    public SporeMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITY_TYPES.register(modBus);
        BLOCKS.register(modBus);
        MOB_EFFECTS.register(modBus);
        SOUND_EVENTS.register(modBus);
    }
}
