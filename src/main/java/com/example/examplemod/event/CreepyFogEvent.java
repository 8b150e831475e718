package com.example.examplemod.event;

import net.minecraft.client.Camera;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// ---------------------------------------------------------------------------
// CLIENT — pulls the overworld fog planes close to the camera.
// ---------------------------------------------------------------------------
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CreepyFogEvent {

    /** How many blocks near the camera remain perfectly clear. */
    private static final float FOG_NEAR = 2f;

    /** Distance at which the fog becomes fully opaque. */
    private static final float FOG_FAR = 50f;

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Camera camera = event.getCamera();
        Entity entity = camera.m_90592_();
        Level level = entity.m_9236_();

        // Only apply in the overworld
        if (level.m_46472_() != Level.f_46428_) return;

        // Don't interfere when Night Vision is active
        if (entity instanceof Player player && player.m_21023_(MobEffects.f_19610_)) return;

        // Override fog planes and cancel the event so the new distances are used.
        event.setNearPlaneDistance(FOG_NEAR);
        event.setFarPlaneDistance(FOG_FAR);
        event.setCanceled(true);
    }
}
