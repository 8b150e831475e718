/*
 * Drives a short client-side health flicker that the server triggers at random. At the end of each
 * server tick, every player either runs down an active flicker countdown or counts ticks toward a
 * check interval. At that interval the server rolls against the GhostDamageEvent spawn chance and
 * asks the manager to fire. On success it sends a packet with the duration and starts a countdown
 * of the same length. Clients advance ClientHealthFlickerState on every tick end.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.client.ClientHealthFlickerState;
import com.example.examplemod.network.PacketHealthFlicker;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * HealthFlickerEvent
 *
 * Server: tryFireEvent roll → sends PacketHealthFlicker (duration in ticks).
 * Client: advances ClientHealthFlickerState every client tick.
 */
public class HealthFlickerEvent {

    /* ── Server side ─────────────────────────────────────────────────────── */
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        private static final Random RANDOM = new Random();
        /**
         * Ticks counted since the last check, per player; reset to 0 whenever the interval is
         * reached, so a failed roll still waits a full interval.
         */
        private static final Map<UUID, Integer> tickCounters   = new HashMap<>();
        /**
         * Remaining ticks of a flicker already sent; while a player has an entry, the tick counter
         * for that player does not advance.
         */
        private static final Map<UUID, Integer> activeCountdown = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
                UUID uuid = p.m_20148_();
                ServerLevel level = (ServerLevel) p.m_9236_();
                EventDifficultyManager mgr = EventDifficultyManager.get(level, p);

                if (activeCountdown.containsKey(uuid)) {
                    int left = activeCountdown.get(uuid) - 1;
                    // With duration 6, later ticks leave 5, 4, 3, 2, 1, then 0 on the sixth, which
                    // removes the entry; counting resumes the tick after.
                    if (left <= 0) { activeCountdown.remove(uuid);
                    } else { activeCountdown.put(uuid, left); }
                    continue;
                }

                int tc = tickCounters.getOrDefault(uuid, 0) + 1;
                tickCounters.put(uuid, tc);
                if (tc < mgr.getCheckInterval(EventDifficultyManager.EventType.GhostDamageEvent)) continue;
                tickCounters.put(uuid, 0);

                // nextDouble is in [0,1), so a chance of 0.25 passes about a quarter of checks,
                // and a chance of 0 never passes.
                if (RANDOM.nextDouble() >= mgr.getSpawnChance(EventDifficultyManager.EventType.GhostDamageEvent)) continue;
                // Consulted only after the roll passes; false sends nothing and starts no
                // countdown.
                if (!mgr.tryFireEvent(EventDifficultyManager.EventType.GhostDamageEvent)) continue;

                int duration = 6 + RANDOM.nextInt(6); // 6–11 ticks (0.3–0.55 s)
                ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new PacketHealthFlicker(duration)
                );
                // Same length as the sent duration, so no new flicker can start for this player
                // before the current one ends.
                activeCountdown.put(uuid, duration);
            }
        }
    }

    /* ── Client side ─────────────────────────────────────────────────────── */
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE,
            value = Dist.CLIENT)
    public static class Client {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            ClientHealthFlickerState.tick();
        }
    }
}
