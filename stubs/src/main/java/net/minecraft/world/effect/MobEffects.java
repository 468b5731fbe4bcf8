package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in of Minecraft 1.20.1's MobEffects, not the game's code: glowing, registered under "minecraft". */
public class MobEffects {
    public static final MobEffect f_19619_ = new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061) {};

    static {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", "glowing"), f_19619_);
    }
}
