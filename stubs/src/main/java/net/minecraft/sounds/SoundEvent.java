// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (a sound id)
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return m_262824_(location); }

    @Override public boolean equals(Object o) { return o instanceof SoundEvent s && s.location.equals(location); }
    @Override public int hashCode() { return location.hashCode(); }
    @Override public String toString() { return location.toString(); }
}
