/*
 * Holds back a player's use-item input for a short random time. At the end of each server tick, a
 * player with an active server countdown only has it decremented, so their check counter pauses.
 * Otherwise the interval, chance and tryFireEvent steps run. A success sends that player alone a
 * packet with a 10–39 tick duration and starts the server countdown with the same value. On the
 * client, begin sets the delay, use-item presses during it are cancelled and remembered, and one
 * press is replayed when the countdown reaches zero.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.SimplePackets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * SharedDelayedRightClick: occasionally puts a player's right-click into a delayed state.
 *
 * Architecture:
 * - Server side: decides WHETHER + HOW LONG to delay, sends PacketDelayedRightClick to the player
 * - Client side: counts down the delay
 */
public class DelayedRightClickEvent {

    // ================================================================
    // SERVER SIDE
    // ================================================================

    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        private static final Random RANDOM = new Random();
        /**
         * Not advanced while a countdown is active, so it resumes from its old value afterwards.
         */
        private static final Map<UUID, Integer> tickCounters = new HashMap<>();
        // Track per-player delay so we don't fire again while active
        private static final Map<UUID, Integer> activeCountdown = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            List<ServerPlayer> players = event.getServer().m_6846_().m_11314_();

            for (ServerPlayer player : players) {
                UUID uuid = player.m_20148_();
                // Per-player EventDifficultyManager
                ServerLevel level = (ServerLevel) player.m_9236_();
                EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

                // Tick active countdown regardless of dimension
                if (activeCountdown.containsKey(uuid)) {
                    // With a duration of 25, the player is skipped for 25 ticks: 24, 23, … 0,
                    // where the tick that reaches 0 removes the entry and still skips. Checks
                    // resume on the 26th tick.
                    int left = activeCountdown.get(uuid) - 1;
                    if (left <= 0) activeCountdown.remove(uuid);
                    else activeCountdown.put(uuid, left);
                    continue;
                }

                int tc = tickCounters.getOrDefault(uuid, 0) + 1;
                tickCounters.put(uuid, tc);

                int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.DelayedRightClickEvent);
                if (tc < interval) continue;
                tickCounters.put(uuid, 0);

                double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.DelayedRightClickEvent);
                if (RANDOM.nextDouble() >= chance) continue;

                if (!mgr.tryFireEvent(EventDifficultyManager.EventType.DelayedRightClickEvent)) continue;

                // Random delay duration 10–39 ticks at 20 TPS
                int duration = 10 + RANDOM.nextInt(30);

                ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new SimplePackets.PacketDelayedRightClick(duration)
                );

                // The countdown starts only after a successful fire, and the server and client
                // count the same duration independently.
                activeCountdown.put(uuid, duration);
            }
        }
    }

    // ================================================================
    // CLIENT SIDE
    // ================================================================

    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE,
            value = Dist.CLIENT)
    public static class Client {

        /**
         * Public, and begin overwrites it, so a second packet restarts rather than extends the
         * delay.
         */
        public static int delayRemaining = 0;

        public static void begin(int ticks) {
            delayRemaining = ticks;
        }

        public static boolean isDelayActive() {
            return delayRemaining > 0;
        }

        /**
         * A single flag, so several presses during one delay replay as one click.
         */
        private static boolean clickHeld = false;

        // A right click during the delay is held back, and made when the delay ends
        @SubscribeEvent
        public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
            // Only use-item triggers are affected, and only while the delay is positive; disabling
            // the swing keeps the cancelled press from animating the hand.
            if (!event.isUseItem() || !isDelayActive()) return;
            event.setCanceled(true);
            event.setSwingHand(false);
            clickHeld = true;
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            // The decrement runs only while positive, and the replay fires only on the tick that
            // reaches 0. By then isDelayActive is false, so the replayed click is not cancelled
            // again.
            if (delayRemaining > 0 && --delayRemaining == 0 && clickHeld) {
                clickHeld = false;
                KeyMapping.click(Minecraft.m_91087_().f_91066_.keyUse.getKey());
            }
        }
    }
}
