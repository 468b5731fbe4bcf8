package net.minecraft.world.phys;

/** Stand-in of Minecraft 1.20.1's HitResult, not the game's code. */
public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    private final Type type;

    protected HitResult(Type type) {
        this.type = type;
    }

    public Type m_6662_() {
        return type;
    }
}
