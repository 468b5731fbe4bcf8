/*
 * Defines a block whose properties are fixed once in the constructor and whose shape query returns
 * one shared box, whatever the state, level, position or context.
 */
package com.example.examplemod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CustomRemainsBlock extends Block {
    /**
     * Built once from corners (0, 0, 0) to (16, 10, 16) and returned unchanged for every placed
     * block, so editing these numbers changes the shape of all of them.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 10, 16);

    public CustomRemainsBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283913_)
                .m_60978_(3.0f)
                .m_60918_(SoundType.f_56750_)
                .m_60955_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
