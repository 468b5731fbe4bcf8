package standin.spore;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Stand-in of the spore mod's mound, not that mod's code: a mob with an age and a spread counter that it keeps in
 * its save data, set through the public setAge and setCounter that the sporewithin mod looks up.
 */
public class Mound extends Mob {
    private int age = 1;
    private int counter;

    public Mound(EntityType<? extends Mound> type, Level level) {
        super(type, level);
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    @Override
    public void tick() {
        super.tick();
        counter++;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128405_("age", age);
        tag.m_128405_("counter", counter);
    }
}
