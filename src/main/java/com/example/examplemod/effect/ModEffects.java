/*
 * Holds the deferred register for mob effects under the mod id and registers one harmful effect,
 * RED_PLAGUE, which is backed by RedPlagueEffect.
 */
package com.example.examplemod.effect;

import com.example.examplemod.SporeWithin;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    /**
     * RED_PLAGUE.get() only resolves once this register has been attached to the mod event bus and
     * registration has run.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, SporeWithin.MODID);

    public static final RegistryObject<MobEffect> RED_PLAGUE =
            MOB_EFFECTS.register("red_plague", () -> new RedPlagueEffect(MobEffectCategory.HARMFUL, 0xFF0033));
}
