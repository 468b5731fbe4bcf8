package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Stand-in of Minecraft 1.20.1's ItemStack, not the game's code; members the mod does not call have plain names. */
public class ItemStack {
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_150930_(Item other) {
        return item == other;
    }

    /** A creative player's item is not worn; a worn-out item calls onBroken and is used up. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (item.maxDamage <= 0 || (entity instanceof Player player && player.m_7500_())) return;
        damage += amount;
        if (damage >= item.maxDamage) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public int getCount() {
        return count;
    }

    public int getDamageValue() {
        return damage;
    }
}
