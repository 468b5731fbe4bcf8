package net.minecraft.world.phys;

/** Stand-in of Minecraft 1.20.1's BlockHitResult, not the game's code: whether a clip ray stopped at a block. */
public class BlockHitResult extends HitResult {
    public BlockHitResult(Type type) {
        super(type);
    }
}
