package net.minecraft.core.particles;

/** Stand-in of Minecraft 1.20.1's SimpleParticleType, not the game's code. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String name) {
        super(name);
    }
}
