/*
 * Each sound is named after its own field and left unregistered, whereas the game registers its
 * sounds in its sound-event registry.
 */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in of Minecraft 1.20.1's SoundEvents, not the game's code: distinct sounds named by their fields. */
public class SoundEvents {
    public static final SoundEvent f_11912_ = new SoundEvent(new ResourceLocation("minecraft", "f_11912_"));
    public static final SoundEvent f_11937_ = new SoundEvent(new ResourceLocation("minecraft", "f_11937_"));
    public static final SoundEvent f_11942_ = new SoundEvent(new ResourceLocation("minecraft", "f_11942_"));
    public static final SoundEvent f_12389_ = new SoundEvent(new ResourceLocation("minecraft", "f_12389_"));
    public static final SoundEvent f_12404_ = new SoundEvent(new ResourceLocation("minecraft", "f_12404_"));
    public static final SoundEvent f_12563_ = new SoundEvent(new ResourceLocation("minecraft", "f_12563_"));
    public static final SoundEvent f_12644_ = new SoundEvent(new ResourceLocation("minecraft", "f_12644_"));
    public static final SoundEvent f_144206_ = new SoundEvent(new ResourceLocation("minecraft", "f_144206_"));
    public static final SoundEvent f_215753_ = new SoundEvent(new ResourceLocation("minecraft", "f_215753_"));
    public static final SoundEvent f_215762_ = new SoundEvent(new ResourceLocation("minecraft", "f_215762_"));
    public static final SoundEvent f_215769_ = new SoundEvent(new ResourceLocation("minecraft", "f_215769_"));
    public static final SoundEvent f_215780_ = new SoundEvent(new ResourceLocation("minecraft", "f_215780_"));
}
