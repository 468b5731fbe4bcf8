package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Stand-in of Minecraft 1.20.1's ServerPlayer, not the game's code. useItemOn and destroyBlock (plain names) do the
 * part of the game's ServerPlayerGameMode that the mod listens to: they post Forge's events first.
 */
public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(EntityType.PLAYER, level);
    }

    /** A right click on a block with the item in hand; a handler that cancels it decides the result. */
    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(this, hand, pos);
        return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : InteractionResult.PASS;
    }

    /** Breaking a block: unless a handler cancels it, the block becomes air. */
    public boolean destroyBlock(BlockPos pos) {
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(m_9236_(), pos, m_9236_().m_8055_(pos));
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        return m_9236_().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
