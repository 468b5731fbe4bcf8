package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of Minecraft 1.20.1's CompoundTag, not the game's code: named numbers; a missing key reads as 0 or false. */
public class CompoundTag {
    private final Map<String, Number> values = new HashMap<>();

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public int m_128451_(String key) {
        return values.getOrDefault(key, 0).intValue();
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public boolean m_128471_(String key) {
        return values.getOrDefault(key, 0).byteValue() != 0;
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public long m_128454_(String key) {
        return values.getOrDefault(key, 0).longValue();
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }
}
