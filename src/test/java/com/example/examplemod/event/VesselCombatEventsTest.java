/*
 * Exercises the vessel combat rules through real damage and item use. One test checks which
 * victims of a vessel's bite gain mycelium. The others check how using an item on, or breaking, a
 * vessel's remains cancels the mound queued under them. Remains come from killing an infected
 * zombie, which passes through SporeWithin's death handler into MoundBurrowHandler.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Config;
import com.example.examplemod.HostTestBase;
import com.example.examplemod.SporeWithin;
import com.example.examplemod.util.MoundBurrowHandler;
import com.example.examplemod.util.VesselManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class VesselCombatEventsTest extends HostTestBase {

    @Test
    void aVesselsBiteGivesMyceliumToFleshHumanoidsOnly() {
        LivingEntity vessel = spawn(EntityType.ZOMBIE, 0.5, 0.5);
        // This zombie is never infected, so it serves as a control biter for the piglin.
        LivingEntity plainZombie = spawn(EntityType.ZOMBIE, 0.5, 2.5);
        infect(vessel);
        LivingEntity villager = spawn(EntityType.VILLAGER, 1.5, 0.5);
        LivingEntity piglin = spawn(EntityType.PIGLIN, 1.5, 1.5);
        LivingEntity cow = spawn(EntityType.COW, 1.5, 2.5);
        ServerPlayer player = player(2.5, 0.5);

        for (LivingEntity victim : new LivingEntity[] {villager, cow, player}) {
            // The villager, cow and player each take 1 damage from a source built from the vessel.
            victim.m_6469_(vessel.m_269291_().m_269333_(vessel), 1f);
        }
        piglin.m_6469_(plainZombie.m_269291_().m_269333_(plainZombie), 1f);

        // Straight after the bite, the duration equals the configured value, 600 ticks by default.
        assertEquals(Config.MYCELIUM_DURATION_TICKS.get(), villager.getEffect(mycelium()).getDuration());
        assertFalse(cow.m_21023_(mycelium()));
        assertFalse(player.m_21023_(mycelium()));
        // The piglin was hit only by the uninfected zombie.
        assertFalse(piglin.m_21023_(mycelium()));
    }

    /** Remains of a vessel that died here, with its mound pending. */
    private BlockPos remainsOfVessel(double x, double z) {
        LivingEntity vessel = spawn(EntityType.ZOMBIE, x, z);
        infect(vessel);
        // 100 damage kills at once, and the death handler lays remains and queues a mound at this
        // position.
        vessel.m_6469_(vessel.m_269291_().m_269425_(), 100f);
        return vessel.m_20183_();
    }

    @Test
    void fireOnRemainsCancelsTheirMoundAndWearsOrUsesTheFireItem() {
        BlockPos remains = remainsOfVessel(0.5, 0.5);
        assertEquals(1, MoundBurrowHandler.getPendingMoundsForDimension(level.m_46472_()).size());
        ServerPlayer player = player(2.5, 0.5);
        ItemStack flint = new ItemStack(Items.f_42409_, 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, flint);

        // One use reports SUCCESS, replaces the remains with Blocks.f_50083_, empties the queue,
        // opens a cooldown zone there and puts 1 damage on the item.
        assertEquals(InteractionResult.SUCCESS, player.useItemOn(InteractionHand.MAIN_HAND, remains));
        assertTrue(level.m_8055_(remains).m_60713_(Blocks.f_50083_));
        assertTrue(MoundBurrowHandler.getPendingMoundsForDimension(level.m_46472_()).isEmpty());
        assertTrue(VesselManager.isAreaInMoundCooldown(level, remains));
        assertEquals(1, flint.getDamageValue());

        // Remains placed by hand have no mound queued under them, so only what the item loses is
        // checked here.
        BlockPos other = new BlockPos(20, 64, 20);
        ItemStack charges = new ItemStack(Items.f_42613_, 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, charges);
        // Placed again before each use, because the previous use replaced the block.
        level.m_7731_(other, SporeWithin.HUMAN_REMAINS.get().m_49966_(), 3);
        player.setCreative(true);
        player.useItemOn(InteractionHand.MAIN_HAND, other);
        // A creative player keeps both of the two items; a survival player loses one.
        assertEquals(2, charges.getCount());
        level.m_7731_(other, SporeWithin.HUMAN_REMAINS.get().m_49966_(), 3);
        player.setCreative(false);
        player.useItemOn(InteractionHand.MAIN_HAND, other);
        assertEquals(1, charges.getCount());

        level.m_7731_(other, SporeWithin.HUMAN_REMAINS.get().m_49966_(), 3);
        // An item the handler does not know gets PASS and leaves the remains in place.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item(0), 1));
        assertEquals(InteractionResult.PASS, player.useItemOn(InteractionHand.MAIN_HAND, other));
        assertTrue(level.m_8055_(other).m_60713_(SporeWithin.HUMAN_REMAINS.get()));
    }

    @Test
    void breakingRemainsCancelsTheirMound() {
        BlockPos remains = remainsOfVessel(0.5, 0.5);
        player(3.5, 0.5).destroyBlock(remains);

        assertTrue(level.m_8055_(remains).m_60795_());
        assertTrue(MoundBurrowHandler.getPendingMoundsForDimension(level.m_46472_()).isEmpty());
        // 250 ticks is past the 200-tick longest default delay, so any mound still queued would
        // have risen by now.
        run(250);
        assertTrue(all(LivingEntity.class).stream().noneMatch(e -> e.getPersistentData().m_128471_("legit_burrow_spawn")));
    }
}
