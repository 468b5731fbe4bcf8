package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in of Minecraft 1.20.1's SoundEvent, not the game's code: a named sound. */
public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
