/*
 * Declares the mod's sound events through one DeferredRegister keyed to the mod id. The entries
 * exist only after SOUND_EVENTS is attached to the mod event bus in the mod constructor. vol
 * scales a playback volume by the client setting.
 */
package com.example.examplemod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, watch_jar.MODID);

    // Scales a base volume by the client's configured volume multiplier
    public static float vol(float base) {
        // With a base of 0.8 and a multiplier of 0.5 the result is 0.4. The multiplier is read on
        // every call, so a changed setting applies to the next sound played.
        return base * ClientConfig.getVolumeMultiplier();
    }

    /**
     * Each registry name matches the path of its ResourceLocation, so this event's id is
     * watch_jar:tallwatcher. The supplier runs only when the register fires, so calling get()
     * before then fails.
     */
    public static final RegistryObject<SoundEvent> TALL_WATCHER_SOUND = SOUND_EVENTS.register(
            "tallwatcher",
            () -> SoundEvent.m_262824_(new ResourceLocation(watch_jar.MODID, "tallwatcher"))
    );

    public static final RegistryObject<SoundEvent> INVENTORY_ENTITY = SOUND_EVENTS.register(
            "inventoryentity",
            () -> SoundEvent.m_262824_(new ResourceLocation(watch_jar.MODID, "inventoryentity"))
    );

    public static final RegistryObject<SoundEvent> CHASE = SOUND_EVENTS.register(
            "chase",
            () -> SoundEvent.m_262824_(new ResourceLocation(watch_jar.MODID, "chase"))
    );

    public static final RegistryObject<SoundEvent> CURSED_MUSIC = SOUND_EVENTS.register(
            "cursedmusic",
            () -> SoundEvent.m_262824_(new ResourceLocation(watch_jar.MODID, "cursedmusic"))
    );
}
