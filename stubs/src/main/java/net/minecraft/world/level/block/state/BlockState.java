package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in of Minecraft 1.20.1's BlockState, not the game's code: each block has one state. */
public class BlockState {
    private static int nextId = 0;

    private final Block block;
    private final BlockBehaviour.Properties properties;
    private final int id = nextId++;

    public BlockState(Block block, BlockBehaviour.Properties properties) {
        this.block = block;
        this.properties = properties;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return properties.air;
    }

    public FluidState m_60819_() {
        return properties.liquid ? FluidState.WATER : FluidState.EMPTY;
    }

    public boolean m_280296_() {
        return !properties.noCollission;
    }

    public boolean m_247087_() {
        return properties.replaceable;
    }

    public Block m_60734_() {
        return block;
    }

    public int id() {
        return id;
    }

    @Override
    public String toString() {
        // Gives the bare registry key, such as minecraft:stone, where Minecraft prints
        // Block{minecraft:stone} plus any state properties.
        return String.valueOf(ForgeRegistries.BLOCKS.getKey(block));
    }
}
