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
 * After that the saved hunger level is restored.
 *
 * Difficulty controls spawn chance and check interval.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HungerDropEvent {

    private static final Map<UUID, Integer> tickCounters   = new HashMap<>();
    /** How many ticks remain before hunger is restored */
    private static final Map<UUID, Integer> restoreTimer   = new HashMap<>();
    /** Saved food level before we reduced it */
    private static final Map<UUID, Integer> savedFood      = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            ServerLevel level = (ServerLevel) player.m_9236_();
            EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

            // ── Restore timer ────────────────────────────────────────────────
            if (restoreTimer.containsKey(uuid)) {
                int remaining = restoreTimer.get(uuid) - 1;
                if (remaining <= 0) {
                    // Restore hunger
                    int restored = savedFood.getOrDefault(uuid, player.m_36324_().m_38702_());
                    player.m_36324_().m_38705_(restored);
                    restoreTimer.remove(uuid);
                    savedFood.remove(uuid);
                } else {
                    restoreTimer.put(uuid, remaining);
                }
                continue; // don't start a new drop while already dropped
            }

            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);
            int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.HungerDropEvent);
            if (tc < interval) continue;
            tickCounters.put(uuid, 0);

            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.HungerDropEvent);
            if (Math.random() >= chance) continue;
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.HungerDropEvent)) continue;

            int currentFood = player.m_36324_().m_38702_();
            if (currentFood <= 1) continue; // too little food to drop

            savedFood.put(uuid, currentFood);
            player.m_36324_().m_38705_(currentFood - 2);
            restoreTimer.put(uuid, 10); // 10 ticks
        }
    }
}
