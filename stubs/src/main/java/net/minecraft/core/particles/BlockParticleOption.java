package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in of Minecraft 1.20.1's BlockParticleOption, not the game's code: a block particle of one state. */
public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public String toString() {
        return type + "[" + state + "]";
    }
}
