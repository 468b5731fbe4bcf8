package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in of Minecraft 1.20.1's Blocks, not the game's code: the vanilla blocks the mod names, plus WATER
 * (a plain name) for fluid checks. Each is registered under "minecraft".
 */
public class Blocks {
    public static final Block f_50016_ = register("air", Properties.m_284310_().air());
    public static final Block f_50069_ = register("stone", Properties.m_284310_());
    public static final Block f_50440_ = register("grass_block", Properties.m_284310_());
    public static final Block f_50493_ = register("dirt", Properties.m_284310_());
    public static final Block f_50546_ = register("coarse_dirt", Properties.m_284310_());
    public static final Block f_50599_ = register("podzol", Properties.m_284310_());
    public static final Block f_152549_ = register("rooted_dirt", Properties.m_284310_());
    public static final Block f_50652_ = register("cobblestone", Properties.m_284310_());
    public static final Block f_49992_ = register("sand", Properties.m_284310_());
    public static final Block f_49993_ = register("red_sand", Properties.m_284310_());
    public static final Block f_49994_ = register("gravel", Properties.m_284310_());
    public static final Block f_152550_ = register("deepslate", Properties.m_284310_());
    public static final Block f_152551_ = register("cobbled_deepslate", Properties.m_284310_());
    public static final Block f_50129_ = register("clay", Properties.m_284310_());
    public static final Block f_50134_ = register("netherrack", Properties.m_284310_());
    public static final Block f_50135_ = register("soul_sand", Properties.m_284310_());
    public static final Block f_50136_ = register("soul_soil", Properties.m_284310_());
    public static final Block f_50259_ = register("end_stone", Properties.m_284310_());
    public static final Block f_50752_ = register("bedrock", Properties.m_284310_());
    public static final Block f_50375_ = register("barrier", Properties.m_284310_());
    public static final Block f_50195_ = register("mycelium", Properties.m_284310_());
    public static final Block f_50083_ = register("fire", Properties.m_284310_().noCollission().replaceable());
    /**
     * Both mushrooms are made replaceable here, unlike Minecraft's, which are not.
     */
    public static final Block f_50072_ = register("brown_mushroom", Properties.m_284310_().noCollission().replaceable());
    public static final Block f_50073_ = register("red_mushroom", Properties.m_284310_().noCollission().replaceable());
    public static final Block f_50693_ = register("f_50693_", Properties.m_284310_().noCollission().replaceable());
    public static final Block f_50654_ = register("f_50654_", Properties.m_284310_().noCollission().replaceable());
    public static final Block f_50694_ = register("f_50694_", Properties.m_284310_().noCollission().replaceable());
    public static final Block WATER = register("water", Properties.m_284310_().liquid());

    private static Block register(String name, Properties properties) {
        Block block = new Block(properties);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
