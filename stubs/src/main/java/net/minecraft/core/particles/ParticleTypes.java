/*
 * Each type is a plain object named after its field and entered in no registry, unlike the game,
 * which registers every particle type.
 */
package net.minecraft.core.particles;

/** Stand-in of Minecraft 1.20.1's ParticleTypes, not the game's code: distinct particles named by their fields. */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("f_123744_");
    public static final SimpleParticleType f_123750_ = new SimpleParticleType("f_123750_");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("f_123755_");
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("f_123756_");
    public static final SimpleParticleType f_123757_ = new SimpleParticleType("f_123757_");
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("f_123759_");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("f_123762_");
    public static final SimpleParticleType f_123765_ = new SimpleParticleType("f_123765_");
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("f_123777_");
    public static final SimpleParticleType f_123784_ = new SimpleParticleType("f_123784_");
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("f_123812_");
    public static final SimpleParticleType f_175833_ = new SimpleParticleType("f_175833_");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("f_123794_");
}
