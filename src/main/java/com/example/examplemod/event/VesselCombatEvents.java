/*
 * Forge event handlers that tie the human remains block and red plague attackers to the rest of
 * the mod, acting only in server levels. Right-clicking remains while holding one of the six items
 * in isFireSource cancels any pending mound there through MoundBurrowHandler, replaces the block
 * with the default state of Blocks.f_50083_, plays a sound and charges the item. Breaking remains
 * cancels the pending mound in the same way. When an attacker carrying the red plague hurts a
 * humanoid that passes isFleshHumanoid, the victim gets the mycelium effect, and
 * MoundDefenseManager uses the same check for its aura.
 */
package com.example.examplemod.event;

import com.example.examplemod.Config;
import com.example.examplemod.SporeWithin;
import com.example.examplemod.effect.ModEffects;
import com.example.examplemod.util.MoundBurrowHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class VesselCombatEvents {

    /**
     * Resolved on each hit, so mycelium is applied only when this id is registered; otherwise the
     * hurt handler does nothing.
     */
    private static final ResourceLocation MYCELIUM_ID = new ResourceLocation("spore", "mycelium_ef");

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Client-side events fall through, so the block swap, sound and item charge happen only on
        // the server.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        BlockPos clickedPos = event.getPos();
        BlockState state = serverLevel.m_8055_(clickedPos);

        // 1. Check if human remains
        if (state.m_60713_(SporeWithin.HUMAN_REMAINS.get())) {
            ItemStack stack = event.getItemStack();
            
            // 2. Check for fire source
            boolean isFireSource = stack.m_150930_(Items.f_42409_) ||
                                   stack.m_150930_(Items.f_42613_) ||
                                   stack.m_150930_(Items.f_42448_) ||
                                   stack.m_150930_(Items.f_42000_) ||
                                   stack.m_150930_(Items.f_42053_) ||
                                   stack.m_150930_(Items.f_42781_);

            // Other held items fall through, leaving normal interaction with the remains
            // unchanged.
            if (isFireSource) {
                // Cancelling here means burning the remains also stops any mound waiting at that
                // position.
                MoundBurrowHandler.cancelPendingMoundAt(serverLevel, clickedPos);
                // Flag 3 both updates neighbours and sends the change to clients.
                serverLevel.m_7731_(clickedPos, Blocks.f_50083_.m_49966_(), 3);
                serverLevel.m_5594_(null, clickedPos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0f, 1.0f);

                // Only flint and steel loses 1 durability. A fire charge is consumed unless the
                // player is in creative mode. The other fire items are left unchanged.
                if (stack.m_150930_(Items.f_42409_) && event.getEntity() != null) {
                    stack.m_41622_(1, event.getEntity(), p -> p.m_21190_(event.getHand()));
                } else if (stack.m_150930_(Items.f_42613_) && (event.getEntity() == null || !event.getEntity().m_7500_())) {
                    stack.m_41774_(1);
                }
                
                // Cancelling with SUCCESS ends handling of this click, so neither the block nor
                // the held item runs its own use logic for it.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        // The state comes from the event, so it describes the remains being broken.
        if (event.getState().m_60713_(SporeWithin.HUMAN_REMAINS.get())) {
            MoundBurrowHandler.cancelPendingMoundAt(serverLevel, event.getPos());
        }
    }

    @SubscribeEvent
    public static void onVesselAttack(LivingHurtEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel)) return;

        // Only a living m_7639_() counts, so damage with no such living cause is ignored.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            if (attacker.m_21023_(ModEffects.RED_PLAGUE.get())) {
                LivingEntity victim = event.getEntity();
                
                // Players never receive mycelium this way, because isFleshHumanoid rejects them.
                if (isFleshHumanoid(victim)) {
                    MobEffect mycelium = ForgeRegistries.MOB_EFFECTS.getValue(MYCELIUM_ID);
                    if (mycelium != null) {
                        int duration = Config.MYCELIUM_DURATION_TICKS.get();
                        // Amplifier 1 with the configured duration, which is read on every hit
                        // rather than cached.
                        victim.m_7292_(new MobEffectInstance(mycelium, duration, 1, false, true, true));
                    }
                }
            }
        }
    }

    /**
     * Returns true only for non-null, non-player villagers, illagers, zombies or piglins outside
     * the "spore" namespace; subclasses of these pass too, since instanceof matches them.
     */
    public static boolean isFleshHumanoid(LivingEntity entity) {
        if (entity == null || entity instanceof Player) return false;
        
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // Types from this namespace are excluded even if they extend one of the classes below.
        if (key != null && key.m_135827_().equals("spore")) return false;

        return entity instanceof AbstractVillager ||
               entity instanceof AbstractIllager ||
               entity instanceof Zombie ||
               entity instanceof AbstractPiglin;
    }
}
