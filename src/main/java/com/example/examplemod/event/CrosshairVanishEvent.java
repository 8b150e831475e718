/*
 * Makes the HUD disappear briefly for every online player at once. At the end of each server tick,
 * each player's tick counter counts up to the difficulty manager's check interval. When it reaches
 * the interval, the counter resets, the spawn chance is rolled and the manager is asked to fire.
 * On success, a vanish packet carrying one random duration goes to every player in the shared
 * list. On the client, begin sets the options flag f_92062_ to true and the countdown restores it
 * at zero.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.SimplePackets;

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

public class CrosshairVanishEvent {

    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        private static final Random RANDOM = new Random();
        /**
         * Counters are keyed by player UUID and only reset, never removed, here; with an interval
         * of 40 the value climbs 1..40, and only the tick that reaches 40 rolls.
         */
        private static final Map<UUID, Integer> tickCounters = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Tick events fire in both phases, so filtering to END counts each server tick once.
            if (event.phase != TickEvent.Phase.END) return;

            // Use SharedEventDifficultyManager from overworld for the online player list
            ServerLevel overworld = event.getServer().m_129783_();
            SharedEventDifficultyManager shared = SharedEventDifficultyManager.get(overworld);
            List<ServerPlayer> players = shared.getOnlinePlayers();
            if (players.isEmpty()) return;

            for (ServerPlayer player : players) {
                // Per-player EventDifficultyManager for action roll
                UUID uuid = player.m_20148_();
                ServerLevel level = (ServerLevel) player.m_9236_();
                EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

                int tc = tickCounters.getOrDefault(uuid, 0) + 1;
                tickCounters.put(uuid, tc);

                int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.CrosshairVanishEvent);
                if (tc < interval) continue;
                tickCounters.put(uuid, 0);

                double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.CrosshairVanishEvent);
                // nextDouble is in [0,1), so a chance of 0 never passes and a chance of 1 or more
                // always passes to tryFireEvent.
                if (RANDOM.nextDouble() >= chance) continue;

                if (!mgr.tryFireEvent(EventDifficultyManager.EventType.CrosshairVanishEvent)) continue;

                // Broadcast to ALL online players — simultaneous hallucination
                int duration = 10 + RANDOM.nextInt(10);  // 10–19 ticks at 20 TPS
                // One player's success reaches everyone; if two players fire in the same tick,
                // each receiver gets two packets and the later begin call sets the duration.
                for (ServerPlayer receiver : players) {
                    ModNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> receiver),
                            new SimplePackets.PacketCrosshairVanish(duration)
                    );
                }
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {

        public static int remainingTicks = 0;
        private static boolean wasHudHidden = false;

        public static void begin(int ticks) {
            Minecraft mc = Minecraft.m_91087_();
            // Keep the HUD state from before an already running vanish
            if (remainingTicks <= 0) {
                wasHudHidden = mc.f_91066_.f_92062_;
            }
            remainingTicks = ticks;
            mc.f_91066_.f_92062_ = true;
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            if (remainingTicks <= 0) return;

            remainingTicks--;

            if (remainingTicks == 0) {
                Minecraft mc = Minecraft.m_91087_();
                // If the flag was already true before the vanish started, it is left true when the
                // countdown ends.
                if (!wasHudHidden) {
                    mc.f_91066_.f_92062_ = false;
                }
            }
        }
    }
}
