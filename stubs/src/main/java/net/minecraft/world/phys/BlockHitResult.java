package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** Stand-in of Minecraft 1.20.1's BlockHitResult, not the game's code: the block a clip ray stopped at, or a miss. */
public class BlockHitResult extends HitResult {
    private final BlockPos pos;

    public BlockHitResult(Type type, BlockPos pos) {
        super(type);
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
