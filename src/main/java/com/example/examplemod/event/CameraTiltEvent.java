/*
 * Rolls every online player's camera briefly at random. On the server, each player's tick counter
 * triggers a chance roll once per interval; the first player whose roll passes claims the shared
 * event and a tilt packet goes to every online player. On the client, begin stores the tilt, which
 * is applied as camera roll until the client tick countdown reaches zero.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.PacketCameraTilt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

public class CameraTiltEvent {

    // ── Server: fires the packet ──────────────────────────────────────────────
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        private static final Random RANDOM = new Random();
        /**
         * Ticks counted per player since their last check, reset to 0 each time the interval is
         * reached.
         */
        private static final Map<UUID, Integer> tickCounters = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Runs once per server tick, in the END phase only.
            if (event.phase != TickEvent.Phase.END) return;

            ServerLevel overworld = event.getServer().m_129783_();
            SharedEventDifficultyManager shared = SharedEventDifficultyManager.get(overworld);

            int interval = shared.getCheckInterval(SharedEventDifficultyManager.SharedEventType.SharedCameraTiltEvent);
            double chance = shared.getSpawnChance(SharedEventDifficultyManager.SharedEventType.SharedCameraTiltEvent);

            List<ServerPlayer> players = shared.getOnlinePlayers();
            if (players.isEmpty()) return;

            for (ServerPlayer player : players) {
                UUID uuid = player.m_20148_();
                // With an interval of 100, a player is checked on their 100th tick, and the
                // counter then starts again from 0.
                int tc = tickCounters.getOrDefault(uuid, 0) + 1;
                tickCounters.put(uuid, tc);

                if (tc < interval) continue;
                tickCounters.put(uuid, 0);

                if (RANDOM.nextDouble() >= chance) continue;

                // Single global roll — first player to pass gates the broadcast
                if (!shared.tryFireSharedEvent(SharedEventDifficultyManager.SharedEventType.SharedCameraTiltEvent)) continue;

                // Tilt in degrees, uniform in [-5, 5); for example, nextDouble 0.8 gives 3.0.
                float tilt = (float) (RANDOM.nextDouble() * 10.0 - 5.0);
                // Counted in client ticks by onClientTick.
                int duration = 3;
                for (ServerPlayer receiver : players) {
                    ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> receiver),
                        new PacketCameraTilt(tilt, duration)
                    );
                }
                // Allows at most one broadcast per server tick; players after this one in the list
                // skip their counter increment for this tick.
                break; // Event already claimed — stop iterating
            }
        }
    }

    // ── Client: renders the tilt ──────────────────────────────────────────────
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {

        public static float currentTilt = 0f;
        public static int remainingTicks = 0;

        public static void begin(float tilt, int duration) {
            currentTilt = tilt;
            remainingTicks = duration;
        }

        @SubscribeEvent
        public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
            // Roll falls back to 0 as soon as the countdown ends.
            event.setRoll(remainingTicks > 0 ? currentTilt : 0f);
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            if (remainingTicks > 0) {
                remainingTicks--;
                // With a duration of 3, the tilt is shown for three client ticks and then cleared.
                if (remainingTicks == 0) currentTilt = 0f;
            }
        }
    }
}
