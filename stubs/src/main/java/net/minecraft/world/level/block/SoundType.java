// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType (the sounds of a block material)
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType WOOD = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType GRAVEL = new SoundType("gravel", 1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType("grass", 1.0F, 1.0F);
    public static final SoundType SAND = new SoundType("sand", 1.0F, 1.0F);
    public static final SoundType SNOW = new SoundType("snow", 1.0F, 1.0F);
    public static final SoundType LADDER = new SoundType("ladder", 1.0F, 1.0F);
    public static final SoundType DEEPSLATE = new SoundType("deepslate", 1.0F, 1.0F);
    /**
     * Minecraft's EMPTY plays the empty sound event; here it gets block.empty sound names like the
     * other types.
     */
    public static final SoundType EMPTY = new SoundType("empty", 1.0F, 1.0F);
    private final float volume;
    private final float pitch;
    /**
     * There is no fall sound, unlike Minecraft's SoundType.
     */
    private final SoundEvent breakSound, stepSound, placeSound, hitSound;

    private SoundType(String material, float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = sound(material, "break");
        this.stepSound = sound(material, "step");
        this.placeSound = sound(material, "place");
        this.hitSound = sound(material, "hit");
    }

    private static SoundEvent sound(String material, String what) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + material + "." + what));
    }

    public float getVolume() { return volume; }
    public float m_56774_() { return pitch; }
    public SoundEvent m_56775_() { return breakSound; }
    public SoundEvent m_56776_() { return stepSound; }
    public SoundEvent m_56777_() { return placeSound; }
    public SoundEvent m_56778_() { return hitSound; }
}
