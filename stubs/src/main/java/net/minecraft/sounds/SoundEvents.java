// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (the vanilla sounds the mod plays; each registers itself in ForgeRegistries.SOUND_EVENTS)
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class SoundEvents {
    public static final SoundEvent f_11664_ = reg("entity.zombie.break_wooden_door");
    public static final SoundEvent f_11671_ = reg("entity.zombie.attack_wooden_door");
    public static final SoundEvent f_11712_ = reg("block.gravel.step");
    public static final SoundEvent f_11751_ = reg("entity.chicken.death");
    public static final SoundEvent f_11753_ = reg("entity.chicken.hurt");
    public static final SoundEvent f_11831_ = reg("entity.cow.death");
    public static final SoundEvent f_11832_ = reg("entity.cow.hurt");
    public static final SoundEvent f_12018_ = reg("entity.enderman.scream");
    public static final SoundEvent f_12204_ = reg("entity.ravager.step");
    public static final SoundEvent f_12234_ = reg("entity.pig.death");
    public static final SoundEvent f_12235_ = reg("entity.pig.hurt");
    public static final SoundEvent f_12342_ = reg("entity.sheep.death");
    public static final SoundEvent f_12343_ = reg("entity.sheep.hurt");
    public static final SoundEvent f_12450_ = reg("block.stone.step");
    public static final SoundEvent f_12626_ = reg("block.wooden_door.close");
    public static final SoundEvent f_12627_ = reg("block.wooden_door.open");
    public static final SoundEvent f_215769_ = reg("entity.warden.sonic_boom");
    public static final SoundEvent f_215773_ = reg("entity.warden.step");

    private SoundEvents() {
    }

    private static SoundEvent reg(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent s = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, s);
        return s;
    }
}
