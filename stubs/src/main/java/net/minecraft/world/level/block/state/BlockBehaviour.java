package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Stand-in of Minecraft 1.20.1's BlockBehaviour, not the game's code. Properties' air, noCollission,
 * replaceable and liquid are plain-named stand-in flags from which a state answers its questions.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /**
     * Always a full cube, even for a block without collision, where Minecraft gives an empty
     * shape.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    }

    public static class Properties {
        boolean air;
        boolean noCollission;
        boolean replaceable;
        boolean liquid;

        public static Properties m_284310_() {
            return new Properties();
        }

        /**
         * These four setters store nothing, unlike Minecraft's, which keep each setting.
         */
        public Properties m_284180_(MapColor color) {
            return this;
        }

        public Properties m_60978_(float strength) {
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            return this;
        }

        public Properties m_60955_() {
            return this;
        }

        public Properties air() {
            air = true;
            return noCollission().replaceable();
        }

        public Properties noCollission() {
            noCollission = true;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            return noCollission().replaceable();
        }
    }
}
