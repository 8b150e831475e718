/*
 * Briefly changes a client option value on every online player's client at the same time. The
 * server keeps one shared counter toward an interval from SharedEventDifficultyManager, rolls a
 * chance and asks the manager to allow the shared event. It then sends the same PacketFovZoom,
 * with a -15 delta and a 20 to 39 tick duration, to each listed player. On the client, begin saves
 * the option value and applies the delta, and the tick handler restores the value when the
 * countdown ends.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.PacketFovZoom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

public class FovZoomEvent {



    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        private static final Random RANDOM = new Random();
        private static final Map<UUID, Integer> tickCounters = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            ServerLevel overworld = event.getServer().m_129783_();
            SharedEventDifficultyManager shared =
                    SharedEventDifficultyManager.get(overworld);

            List<ServerPlayer> players = shared.getOnlinePlayers();
            if (players.isEmpty()) return;

            // The shared counter is tracked under the first online player's id.
            ServerPlayer any = players.get(0);
            UUID uuid = any.m_20148_();

            // If a different player becomes first in the list, the count for that id starts again
            // from zero.
            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);

            int interval = shared.getCheckInterval(SharedEventDifficultyManager.SharedEventType.SharedFovZoomEvent);
            if (tc < interval) return;
            tickCounters.put(uuid, 0);

            double chance = shared.getSpawnChance(SharedEventDifficultyManager.SharedEventType.SharedFovZoomEvent);
            if (RANDOM.nextDouble() >= chance) return;
            if (!shared.tryFireSharedEvent(SharedEventDifficultyManager.SharedEventType.SharedFovZoomEvent)) return;

            // Gives 20 to 39 ticks, drawn once so every player gets the same duration.
            int duration = 20 + RANDOM.nextInt(20);

            for (ServerPlayer player : players) {
                ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new PacketFovZoom(-15.0f, duration, 10)
                );
            }
        }
    }



    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {

        /**
         * Client ticks left before the saved value is restored; 0 means nothing is running.
         */
        public static int   remainingTicks = 0;
        public static float fovDelta = 0f;
        private static double originalFov = 70.0;

        public static void begin(float delta, int duration) {
            Minecraft mc = Minecraft.m_91087_();
            // The value is saved so that the end of the effect restores it directly rather than
            // subtracting the delta.
            originalFov    = mc.f_91066_.m_231837_().m_231551_();
            fovDelta       = delta;
            remainingTicks = duration;

            // The sum is truncated to int: 70 plus -15 sets 55, while a delta of -15.5 gives 54.5
            // and sets 54.
            mc.f_91066_.m_231837_().m_231514_((int)(originalFov + delta));
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            if (remainingTicks <= 0) return;
            remainingTicks--;

            if (remainingTicks == 0) {
                Minecraft mc = Minecraft.m_91087_();
                // Restores the value saved in begin, truncated to int, on the tick the countdown
                // reaches zero; with a duration of 20 that is the 20th client tick.
                mc.f_91066_.m_231837_().m_231514_((int) originalFov);
            }
        }
    }
}
