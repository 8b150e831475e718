package com.example.examplemod.event;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * SharedCreepyWindowTitle: changes the game window title to a creepy string on the client.
 * This is purely visual — no game state affected.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT)
public class CreepyWindowTitleEvent {

    // The title shown in the window
    private static final String CREEPY_TITLE = "I see you 👁️";

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Overwrite the window title every tick
        Minecraft.m_91087_().m_91268_().m_85422_(CREEPY_TITLE);
    }
}
