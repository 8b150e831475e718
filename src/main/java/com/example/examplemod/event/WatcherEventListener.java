/*
 * Shows a fake yellow "player joined" chat line on the client, driven by a shared static countdown
 * in ClientFakeJoinState, and clears both fake-join and tab state when a world unloads.
 */
package com.example.examplemod.event;

import com.example.examplemod.client.ClientFakeJoinState;
import com.example.examplemod.client.ClientWatcherTabState;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT)
public class WatcherEventListener {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in a START and an END phase, so filtering keeps the countdown at one
        // step per game tick.
        if (event.phase != TickEvent.Phase.END) return;

        if (ClientFakeJoinState.pendingName == null || ClientFakeJoinState.displayTicks <= 0) {
            return;
        }

        // The message appears only on the tick the counter equals 60; starting at 60, it shows
        // once, then counts 59 down to 0.
        if (ClientFakeJoinState.displayTicks == 60) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                mc.player.displayClientMessage(
                        Component.translatable("multiplayer.player.joined",
                                Component.literal(ClientFakeJoinState.pendingName))
                                .withStyle(ChatFormatting.YELLOW),
                        false
                );
            }
        }

        ClientFakeJoinState.displayTicks--;
        // Clearing the name at zero lets the guard above stop further processing.
        if (ClientFakeJoinState.displayTicks <= 0) {
            ClientFakeJoinState.pendingName = null;
        }
    }

    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {
        // Resetting here keeps a stale fake name or countdown from carrying into the next world.
        ClientWatcherTabState.fakeName = null;
        ClientWatcherTabState.watcherJoined = false;
        ClientFakeJoinState.pendingName = null;
        ClientFakeJoinState.displayTicks = 0;
    }
}
