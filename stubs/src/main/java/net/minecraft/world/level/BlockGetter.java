package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in of Minecraft 1.20.1's BlockGetter, not the game's code. */
public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);
}
