package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * LadderDescentEvent
 *
 * For players below Y=50: a 1×1 ladder appears against a wall 8 to 24 blocks away,
 * going down 8 to 20 blocks, sometimes with one wall torch.
 * Uses difficulty spawnChance + 5-minute cooldown.
 *
 * Structure built by this class:
 *   - A column of LADDER blocks starting in the air block south of a solid wall block
 *   - going downward, 8–20 blocks long
 *   - Half the time: a WALL_TORCH north of the top of the ladder or north of the block below its end
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LadderDescentEvent {

    /** Track last trigger time per player */
    private static final Map<UUID, Long>    lastTrigger  = new HashMap<>();
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();
    /**
     * The cooldown is measured in wall-clock milliseconds, not ticks, so it does not depend on the
     * tick rate.
     */
    private static final long COOLDOWN_MS = 5 * 60 * 1000L; // 5 minutes

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // Only runs below Y=50
            if (player.m_20186_() >= 50) continue;
            UUID uuid = player.m_20148_();
            ServerLevel level = (ServerLevel) player.m_9236_();

            EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);
            int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.LadderDescentEvent);
            if (tc < interval) continue;
            tickCounters.put(uuid, 0);

            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.LadderDescentEvent);
            if (Math.random() >= chance) continue;
            long now = System.currentTimeMillis();
            // With no entry, the default of 0 makes the first check pass.
            if (now - lastTrigger.getOrDefault(uuid, 0L) < COOLDOWN_MS) continue;
            // This is reached only after both the roll and the cooldown pass.
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.LadderDescentEvent)) continue;

            spawnLadderDescent(player, level);
            // The time is recorded even when spawnLadderDescent finds no position, so a failed
            // build still starts the cooldown.
            lastTrigger.put(uuid, now);
        }
    }

    /* ── Structure builder ───────────────────────────────────────────────── */

    private static void spawnLadderDescent(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        RandomSource rng = level.m_213780_();

        // Find a position 8–24 blocks away where the ladder will attach to a wall
        BlockPos ladderStart = null;
        for (int attempts = 0; attempts < 40 && ladderStart == null; attempts++) {
            // The cast to int truncates toward zero, so the offset can fall short of dist: dist 8
            // at 45° gives (5, 0, 5).
            int dist = 8 + rng.m_188503_(17); // 8–24
            double angle = rng.m_188500_() * 2 * Math.PI;
            BlockPos test = playerPos.m_7918_((int)(Math.cos(angle) * dist), 0, (int)(Math.sin(angle) * dist));

            // Need a solid wall block in this column with air on its south side
            for (int y = test.m_123342_() + 5; y > test.m_123342_() - 10; y--) {
                BlockPos wall = new BlockPos(test.m_123341_(), y, test.m_123343_());
                if (level.m_8055_(wall).m_280296_()
                    && level.m_8055_(wall.m_122019_()).m_60795_()) {
                    // Check the 15 blocks below the ladder start are air
                    boolean valid = true;
                    // Only 15 blocks are checked, while the ladder can be 20 long. The build loop
                    // skips spots that are not air, so the lower part may have gaps.
                    for (int d = 1; d <= 15; d++) {
                        if (!level.m_8055_(wall.m_122019_().m_6625_(d)).m_60795_()) {
                            valid = false; break;
                        }
                    }
                    if (valid) {
                        ladderStart = wall.m_122019_();
                        // This only leaves the y loop. The outer loop stops because ladderStart is
                        // now set.
                        break;
                    }
                }
            }
        }

        if (ladderStart == null) {
            watch_jar.LOGGER.debug("watch.jar: LadderDescent — no valid position");
            return;
        }

        // Build the ladder going downward from ladderStart
        int length = 8 + level.m_213780_().m_188503_(13); // 8–20 blocks
        for (int i = 0; i < length; i++) {
            BlockPos pos = ladderStart.m_6625_(i);
            if (level.m_8055_(pos).m_60795_()) {
                level.m_7731_(pos, Blocks.f_50155_.m_49966_()
                    .m_61124_(LadderBlock.f_54337_, Direction.SOUTH), 3);
            }
        }

        // Half the time, place one wall torch on the wall just above the top or just below the bottom of the ladder
        if (level.m_213780_().m_188499_()) {
            // Index -1 is one step beyond the first ladder block and length is one beyond the
            // last, counting in the build loop's direction.
            int torchIdx = level.m_213780_().m_188499_() ? -1 : length; // top or bottom
            BlockPos torchPos = ladderStart.m_6625_(torchIdx); // in the ladder's column, on the wall north of it
            if (level.m_8055_(torchPos).m_60795_()) {
                level.m_7731_(torchPos, Blocks.f_50082_.m_49966_()
                    .m_61124_(WallTorchBlock.f_58119_, Direction.SOUTH), 3);
            }
        }

        watch_jar.LOGGER.info("watch.jar: LadderDescent spawned at {} (length {})", ladderStart, length);
    }
}
