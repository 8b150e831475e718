/*
 * Runs once per server tick and, per player, counts ticks up to a difficulty-supplied check
 * interval, then rolls a chance, asks the difficulty manager for permission and enforces a
 * five-minute wall-clock cooldown before sending that player a movement packet with a random type
 * and duration. Three static maps keyed by player UUID hold the per-player state: the tick
 * counter, the time of the last send and the ticks left on an active effect.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.PacketBackwardsMovement;
import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BackwardsMovementEvent {

    private static final Random rng = new Random();
    /**
     * Wall-clock milliseconds of the last send; a missing entry reads as 0, so a player's first
     * send is never held back by the cooldown.
     */
    private static final Map<UUID, Long>    lastSpawnTime   = new HashMap<>();
    private static final Map<UUID, Integer> tickCounter     = new HashMap<>();
    /**
     * Ticks left on a running effect; while an entry exists the player's tick counter does not
     * advance and nothing is rolled.
     */
    private static final Map<UUID, Integer> activeCountdown = new HashMap<>();
    private static final long COOLDOWN_MS = 300_000; // 5 minutes

    /**
     * Only the ordinal goes into the packet, so reordering these constants changes which number is
     * sent for each type.
     */
    public enum MovementType { FULLY_REVERSED, HORIZONTAL_REVERSED, SIDEWAYS_SWAPPED, DELAYED }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            ServerLevel serverLevel = (ServerLevel) player.m_9236_();
            EventDifficultyManager mgr = EventDifficultyManager.get(serverLevel, player);

            // Counts down one per tick and drops the entry when it reaches 0; with a duration of
            // 150 the player is skipped for 150 ticks.
            if (activeCountdown.containsKey(uuid)) {
                int left = activeCountdown.get(uuid) - 1;
                if (left <= 0) activeCountdown.remove(uuid);
                else           activeCountdown.put(uuid, left);
                continue;
            }

            int tc = tickCounter.getOrDefault(uuid, 0) + 1;
            tickCounter.put(uuid, tc);
            int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.BackwardsMovementEvent);
            // With an interval of 200 the roll happens on the 200th tick after the last reset.
            if (tc < interval) continue;
            tickCounter.put(uuid, 0);

            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.BackwardsMovementEvent);
            if (rng.nextDouble() >= chance) continue;
            // This is asked before the cooldown check below, so a permitted firing can still be
            // dropped by the cooldown.
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.BackwardsMovementEvent)) continue;

            long now = System.currentTimeMillis();
            if (now - lastSpawnTime.getOrDefault(uuid, 0L) < COOLDOWN_MS) continue;

            // nextInt(101) yields 0 to 100, so the duration is 100 to 200 ticks inclusive.
            int duration = 100 + rng.nextInt(101);
            MovementType type = MovementType.values()[rng.nextInt(MovementType.values().length)];
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new PacketBackwardsMovement(type.ordinal(), duration)
            );
            activeCountdown.put(uuid, duration);
            lastSpawnTime.put(uuid, now);
            watch_jar.LOGGER.info("watch.jar: BackwardsMovement sent to {} (type={}, dur={})",
                    player.m_7755_().getString(), type, duration);
        }
    }
}
