package com.example.examplemod.event;

import com.example.examplemod.client.ClientWatcherTabState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Once the watcher has "joined" (FakeJoinEvent), the player list held open with the Tab key shows
 * its name among the real online names.
 */
public class WatcherTabOverlay {

    public static String[] realNames = new String[0]; // the real online names PacketWatcherTabOverlay carries

    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {

        @SubscribeEvent
        public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
            if (!event.getOverlay().id().toString().equals("minecraft:player_list")) return;
            Minecraft mc = Minecraft.m_91087_();
            if (!ClientWatcherTabState.watcherJoined || ClientWatcherTabState.fakeName == null
                    || !mc.f_91066_.keyPlayerList.isDown()) return;

            // Replace the vanilla list: real names plus the watcher, sorted as the game sorts names
            List<String> names = new ArrayList<>(List.of(realNames));
            names.add(ClientWatcherTabState.fakeName);
            names.sort(String.CASE_INSENSITIVE_ORDER);
            event.setCanceled(true);
            draw(event.getGuiGraphics(), mc, names);
        }

        private static void draw(GuiGraphics gfx, Minecraft mc, List<String> names) {
            int w = 0;
            for (String n : names) w = Math.max(w, mc.f_91062_.m_92895_(n));
            int x = (mc.m_91268_().m_85445_() - w) / 2, y = 10;
            gfx.m_280509_(x - 2, y - 1, x + w + 2, y + names.size() * 9, 0x80000000);
            for (String n : names) {
                gfx.m_280509_(x, y, x + w, y + 8, 0x20FFFFFF);
                gfx.m_280488_(mc.f_91062_, n, x, y, 0xFFFFFF);
                y += 9;
            }
        }
    }
}
