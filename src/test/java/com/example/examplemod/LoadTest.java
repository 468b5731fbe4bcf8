/*
 * Checks what loading the mod leaves in the host: the red plague effect, the remains block with
 * its 10/16-tall, full-width shape, and Config.SPEC registered and loaded as the mod's common
 * config. It also runs every config entry through one generic helper.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.block.CustomRemainsBlock;
import com.example.examplemod.effect.RedPlagueEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadTest extends HostTestBase {

    @Test
    void loadingRegistersTheEffectTheRemainsBlockAndTheCommonConfig() {
        assertInstanceOf(RedPlagueEffect.class, ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("sporewithin", "red_plague")));
        Block remains = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("sporewithin", "human_remains"));
        assertInstanceOf(CustomRemainsBlock.class, remains);
        AABB shape = remains.m_5940_(remains.m_49966_(), level, null, null).bounds();
        assertEquals(10 / 16.0, shape.maxY - shape.minY, 1e-9);
        assertEquals(1.0, shape.maxX - shape.minX, 1e-9);
        assertEquals(1.0, shape.maxZ - shape.minZ, 1e-9);

        assertTrue(ModLoader.CONFIGS.stream().anyMatch(c -> c.getModId().equals("sporewithin")
                && c.getType() == ModConfig.Type.COMMON && c.getSpec() == Config.SPEC));
        // get() on a config value works only once this is true.
        assertTrue(Config.SPEC.isLoaded());
    }

    @Test
    void everyConfigValueHasANameACommentAndADefaultInsideItsRange() {
        // 47 is the number of values Config defines before SPEC, so adding or removing one means
        // changing this count.
        assertEquals(47, Config.SPEC.getValues().size());
        for (ForgeConfigSpec.ConfigValue<?> value : Config.SPEC.getValues()) {
            checkDefault(value);
        }
    }

    /**
     * The type parameter lets one method compare defaults and ranges for both IntValue and
     * DoubleValue entries.
     */
    private static <T extends Comparable<T>> void checkDefault(ForgeConfigSpec.ConfigValue<T> value) {
        String name = value.getPath().get(0);
        assertFalse(name.isBlank());
        assertFalse(value.getComment() == null || value.getComment().isBlank(), name);
        assertTrue(value.inRange(value.getDefault()), name);
        // This passes only while the value sits at its default, so any test that calls set() must
        // restore the value, as the other tests do in finally blocks.
        assertEquals(value.getDefault(), value.get(), name);
    }
}
