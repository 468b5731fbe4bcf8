/*
 * Wires the mod into the Forge host. The constructor registers the block and effect registries and
 * the common config on the mod bus, then puts this instance and the static handler classes on the
 * game bus. The instance handlers tell MoundTracker about every server-side entity that joins,
 * leaves or dies. They also turn a dying mound into a cooldown zone in VesselManager and hand a
 * red plague carrier's death to MoundBurrowHandler when VesselManager allows a mound there. Red
 * plague offered to an entity that lacks it goes through VesselManager, which can refuse it.
 */
package com.example.examplemod;

import com.example.examplemod.block.CustomRemainsBlock;
import com.example.examplemod.effect.ModEffects;
import com.example.examplemod.event.VesselCombatEvents;
import com.example.examplemod.util.MoundBurrowHandler;
import com.example.examplemod.util.MoundDefenseManager;
import com.example.examplemod.util.MoundEconomyManager;
import com.example.examplemod.util.MoundTracker;
import com.example.examplemod.util.VesselManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Main mod class. It registers the remains block, the red plague effect and the common config, puts the handler
 * classes on the Forge bus, and joins the trackers and managers to entity join, leave, death and effect events.
 */
@Mod(SporeWithin.MODID)
public class SporeWithin {
    /**
     * Also the namespace of the registered block and effect, as in sporewithin:human_remains and
     * sporewithin:red_plague, which LoadTest looks up.
     */
    public static final String MODID = "sporewithin";

    /**
     * Compared with the registry key of a dying entity's type, so only that exact registered type
     * counts as a mound death.
     */
    private static final ResourceLocation SPORE_MOUND_ID = new ResourceLocation("spore", "mound");

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);

    /**
     * Resolves only after BLOCKS is registered on the mod bus in the constructor. LoadTest finds
     * its default shape 10/16 of a block tall and one block wide.
     */
    public static final RegistryObject<Block> HUMAN_REMAINS = BLOCKS.register("human_remains", CustomRemainsBlock::new);

    public SporeWithin() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // A DeferredRegister adds its entries only once it is on the mod bus.
        BLOCKS.register(modEventBus);
        ModEffects.MOB_EFFECTS.register(modEventBus);

        // This is what gets Config.SPEC loaded; Config's values cannot be read before that.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Registering the instance subscribes its non-static @SubscribeEvent methods, while
        // registering a Class subscribes that class's static ones.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(VesselCombatEvents.class);
        MinecraftForge.EVENT_BUS.register(MoundBurrowHandler.class);
        MinecraftForge.EVENT_BUS.register(MoundDefenseManager.class);
        MinecraftForge.EVENT_BUS.register(MoundEconomyManager.class);
        MinecraftForge.EVENT_BUS.register(VesselManager.class);
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        // Every handler here returns or does nothing for levels that are not ServerLevel.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        MoundTracker.onEntityJoin(level, event.getEntity());
        // Entities loaded with their chunk are not new spawns.
        if (!event.loadedFromDisk() && event.getEntity() instanceof LivingEntity living) {
            // Only fresh spawns reach the humanoid spawn check, which is given the level's own
            // f_46441_.
            MoundDefenseManager.handleHumanoidSpawnCheck(level, living, level.f_46441_);
        }
    }

    @SubscribeEvent
    public void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // The same tracker entry point is called at death, so an entity is dropped from
            // tracking whether it dies or leaves.
            MoundTracker.onEntityLeaveOrDeath(level, event.getEntity());
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        MoundTracker.onEntityLeaveOrDeath(level, entity);

        if (SPORE_MOUND_ID.equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()))) {
            // This runs before the burrow check below, so if a dying mound itself carries red
            // plague, canSpawnMoundAt is asked about a position that now has a fresh zone.
            VesselManager.recordMoundDeath(level, entity.m_20183_());
        }
        // If either test fails, the death leaves nothing behind. MoundBurrowHandlerTest shows
        // neither remains nor a pending mound inside a cooldown zone.
        if (entity.m_21023_(ModEffects.RED_PLAGUE.get()) && VesselManager.canSpawnMoundAt(level, entity.m_20183_())) {
            MoundBurrowHandler.handleDeathAndBurrow(level, entity);
        }
    }

    /**
     * Red plague offered to an entity that does not carry it yet makes it a new vessel, which the area's cooldown
     * and vessel limit may refuse.
     */
    @SubscribeEvent
    public void onEffectApplicable(MobEffectEvent.Applicable event) {
        LivingEntity entity = event.getEntity();
        // Offering red plague to a current carrier passes without a check, so refreshing a vessel
        // never counts against its area's limit.
        if (event.getEffectInstance().m_19544_() != ModEffects.RED_PLAGUE.get() || entity.m_21023_(ModEffects.RED_PLAGUE.get())) return;
        if (entity.m_9236_() instanceof ServerLevel level && !VesselManager.canInfectNewVessel(level, entity.m_20183_())) {
            // A DENY result keeps the effect off the entity.
            event.setResult(Event.Result.DENY);
        }
    }
}
