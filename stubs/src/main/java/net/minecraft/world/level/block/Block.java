package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in of Minecraft 1.20.1's Block, not the game's code. */
public class Block extends BlockBehaviour {
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = new BlockState(this, properties);
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    /**
     * A null state throws here, unlike Minecraft, which gives 0 for null.
     */
    public static int m_49956_(BlockState state) {
        return state.id();
    }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16));
    }
}
