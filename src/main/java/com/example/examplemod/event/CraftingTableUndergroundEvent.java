/*
 * Places a block near players whose m_20186_() value is below 50, at a random spot close to them.
 * Each such player has a tick counter; when it reaches the difficulty manager's check interval, it
 * resets and the spawn chance is rolled. A 3-minute wall-clock cooldown per player and the
 * manager's tryFireEvent must also pass. spawnCraftingTable then tries up to 40 random offsets,
 * scanning down from each for a block pair that passes both state checks, and places
 * Blocks.f_50091_ on the upper position.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CraftingTableUndergroundEvent {

    private static final Random RANDOM = new Random();
    /**
     * A counter advances only while its player passes the height check, so it pauses rather than
     * resets when they go above it.
     */
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();
    private static final Map<UUID, Long> lastTrigger = new HashMap<>();
    /**
     * 180,000 ms is three minutes of real time, measured with System.currentTimeMillis rather than
     * with ticks.
     */
    private static final long COOLDOWN_MS = 180_000L;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (player.m_20186_() >= 50) continue;

            UUID uuid = player.m_20148_();
            ServerLevel level = (ServerLevel) player.m_9236_();
            EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);

            int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.CraftingTableUndergroundEvent);
            // For example, with an interval of 200, counted ticks 1 to 199 skip, and the 200th
            // resets the counter to 0 and makes one roll.
            if (tc < interval) continue;
            tickCounters.put(uuid, 0);

            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.CraftingTableUndergroundEvent);
            if (RANDOM.nextDouble() >= chance) continue;
            long now = System.currentTimeMillis();
            // A player with no entry defaults to 0, so their first trigger always passes this
            // check, since the current time far exceeds COOLDOWN_MS.
            if (now - lastTrigger.getOrDefault(uuid, 0L) < COOLDOWN_MS) continue;
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.CraftingTableUndergroundEvent)) continue;

            spawnCraftingTable(player, level);
            // The timestamp is recorded even when spawnCraftingTable finds no position, so a
            // failed search still starts the cooldown.
            lastTrigger.put(uuid, now);
        }
    }

    private static void spawnCraftingTable(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        RandomSource rng = level.m_213780_();

        // Try to find a valid underground position within 5–25 blocks
        BlockPos tablePos = null;
        for (int attempt = 0; attempt < 40 && tablePos == null; attempt++) {
            // Going by the ranges in the existing comments, 60% of attempts pick a distance of 5
            // to 12 and the rest pick 12 to 25.
            int dist = RANDOM.nextDouble() < 0.6 ? 5 + rng.m_188503_(8) : 12 + rng.m_188503_(14);
            double angle = rng.m_188500_() * 2 * Math.PI;
            // The int cast truncates toward zero, so offsets shrink: a distance of 5 at 45 degrees
            // gives (3, 3), only about 4.2 blocks away.
            int ox = (int)(Math.cos(angle) * dist);
            int oz = (int)(Math.sin(angle) * dist);
            int oy = -5 + rng.m_188503_(11); // ±5 blocks vertical

            BlockPos test = playerPos.m_7918_(ox, oy, oz);
            // Find solid floor nearby
            for (int y = test.m_123342_(); y > test.m_123342_() - 10; y--) {
                BlockPos floor = new BlockPos(test.m_123341_(), y, test.m_123343_());
                if (level.m_8055_(floor).m_280296_()
                        && level.m_8055_(floor.m_7494_()).m_60795_()) {
                    tablePos = floor.m_7494_();
                    break;
                }
            }
        }

        if (tablePos == null) {
            watch_jar.LOGGER.debug("watch.jar: CraftingTableUnderground — no valid position found");
            return;
        }

        // Placement happens only after a position has been found, with flag value 3 passed to
        // m_7731_.
        level.m_7731_(tablePos, Blocks.f_50091_.m_49966_(), 3);
        watch_jar.LOGGER.info("watch.jar: Spawned underground crafting table at {}", tablePos);
    }
}
