package net.minecraft.core.particles;

/** Stand-in of Minecraft 1.20.1's ParticleType, not the game's code: a named kind of particle. */
public class ParticleType<T extends ParticleOptions> {
    private final String name;

    public ParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
