package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stand-in of Minecraft 1.20.1's Player, not the game's code: creative mode, the items in hand, and the sounds and
 * messages it was sent, kept in heardSounds and messages; members the mod does not call have plain names.
 */
public abstract class Player extends LivingEntity {
    public final List<SoundEvent> heardSounds = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    private boolean creative;
    private ItemStack mainHand;
    private ItemStack offHand;

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public boolean m_7500_() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        heardSounds.add(sound);
        m_9236_().record(this + " hears " + sound);
    }

    public void m_213846_(Component message) {
        messages.add(message.getString());
        m_9236_().record(this + " is told \"" + message.getString() + "\"");
    }
}
