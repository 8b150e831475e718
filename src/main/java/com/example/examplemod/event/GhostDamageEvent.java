/*
 * Once per player at the end of every server tick, a per-player tick count rises until it reaches
 * the EventDifficultyManager check interval for GhostDamageEvent. At that point the count resets
 * and the spawn chance is rolled. A hit also needs tryFireEvent to return true; the player then
 * takes 1.0 damage and a log line is written. Counters are keyed by UUID in one static map shared
 * across all levels.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GhostDamageEvent {

    /**
     * Entries are not removed in this class, so a player's count resumes after logout.
     */
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // Skip creative / spectator
            if (player.m_7500_() || player.m_5833_()) continue;

            UUID uuid = player.m_20148_();
            ServerLevel level = (ServerLevel) player.m_9236_();

            EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

            // Periodic independent timer
            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);

            int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.GhostDamageEvent);
            // Example: with an interval of 200, the 200th counted tick passes this check. The
            // reset below then runs before the chance roll, so a failed roll still waits a full
            // interval.
            if (tc < interval) continue;
            tickCounters.put(uuid, 0);

            // Roll chance
            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.GhostDamageEvent);
            if (Math.random() >= chance) continue;

            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.GhostDamageEvent)) continue;

            // Deal damage (1 HP = half a heart)
            player.m_6469_(level.m_269111_().m_269425_(), 1.0f);

            watch_jar.LOGGER.info("watch.jar: GhostDamage hit {}", player.m_7755_().getString());
        }
    }
}
