package com.example.examplemod.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * HungerDropEvent
 *
 * Periodically lowers the player's hunger level by 2 points for 10 ticks.
 * After that the two points are given back.
 *
 * Difficulty controls spawn chance and check interval.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HungerDropEvent {

    private static final Map<UUID, Integer> tickCounters   = new HashMap<>();
    /** How many ticks remain before hunger is restored */
    private static final Map<UUID, Integer> restoreTimer   = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both the START and END phases. Filtering to END makes each
        // player's check run once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            ServerLevel level = (ServerLevel) player.m_9236_();
            EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

            // ── Restore timer ────────────────────────────────────────────────
            if (restoreTimer.containsKey(uuid)) {
                // The timer is set to 10 at the drop, so it reaches 0 on the 10th tick after the
                // drop and the hunger is restored then.
                int remaining = restoreTimer.get(uuid) - 1;
                if (remaining <= 0) {
                    // Restore hunger: the two points come back, what was eaten or lost meanwhile stays
                    int restored = Math.min(20, player.m_36324_().m_38702_() + 2);
                    player.m_36324_().m_38705_(restored);
                    restoreTimer.remove(uuid);
                } else {
                    restoreTimer.put(uuid, remaining);
                }
                // Skipping here also freezes tickCounters, so the interval count resumes only
                // after the restore.
                continue; // don't start a new drop while already dropped
            }

            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);
            int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.HungerDropEvent);
            if (tc < interval) continue;
            // The counter is reset whenever the interval is reached, even if the roll below fails.
            tickCounters.put(uuid, 0);

            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.HungerDropEvent);
            if (Math.random() >= chance) continue;
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.HungerDropEvent)) continue;

            int currentFood = player.m_36324_().m_38702_();
            // Requiring 2 or more keeps the result at 0 or above after subtracting 2.
            if (currentFood <= 1) continue; // too little food to drop

            player.m_36324_().m_38705_(currentFood - 2);
            restoreTimer.put(uuid, 10); // 10 ticks
        }
    }
}
