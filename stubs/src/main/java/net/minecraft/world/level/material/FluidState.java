package net.minecraft.world.level.material;

/** Stand-in of Minecraft 1.20.1's FluidState, not the game's code: empty, or water. */
public class FluidState {
    public static final FluidState EMPTY = new FluidState(true);
    public static final FluidState WATER = new FluidState(false);

    private final boolean empty;

    private FluidState(boolean empty) {
        this.empty = empty;
    }

    public boolean m_76178_() {
        return empty;
    }
}
