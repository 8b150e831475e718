/*
 * Registers the attribute set for the mod's familiar entity type on the MOD event bus, using the
 * attributes built by FamiliarEntity.createAttributes().
 */
package com.example.examplemod.event;

import com.example.examplemod.entity.FamiliarEntity;
import com.example.examplemod.entity.ModEntities;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * MOD-bus event subscriber for common (client + server) lifecycle events.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CommonModEvents {

    /**
     * Without this registration, the entity type has no attribute set to build its instances from.
     */
    @SubscribeEvent
    public static void onEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.FAMILIAR.get(), FamiliarEntity.createAttributes().m_22265_());
    }
}
