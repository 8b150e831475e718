/*
 * Places a furnace with random contents near a server player, at a spot the player is not looking
 * at. A per-player tick counter limits checks to the difficulty manager's interval. Each check
 * must pass the manager's chance roll, its fire check and a three-minute cooldown before
 * spawnFurnace searches for a spot. Both static maps are keyed by player UUID.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CreepyFurnaceEvent {

    private static final Random RANDOM = new Random();
    private static final double LOOK_ANGLE = 25.0;
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();
    private static final Map<UUID, Long> lastTrigger = new HashMap<>();
    private static final long COOLDOWN_MS = 180_000L;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handling only the END phase makes the counter advance once per server tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            ServerLevel level = (ServerLevel) player.m_9236_();
            EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);
            int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.CreepyFurnaceSpawn);
            // Example: with an interval of 200, the roll happens on every 200th tick for that
            // player.
            if (tc < interval) continue;
            // The counter resets before the roll, so a failed roll still waits a full interval.
            tickCounters.put(uuid, 0);

            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.CreepyFurnaceSpawn);
            if (RANDOM.nextDouble() >= chance) continue;
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.CreepyFurnaceSpawn)) continue;

            long now = System.currentTimeMillis();
            if (now - lastTrigger.getOrDefault(uuid, 0L) < COOLDOWN_MS) continue;

            spawnFurnace(player, level);
            // The cooldown is stamped even when spawnFurnace found no position and placed nothing.
            lastTrigger.put(uuid, now);
        }
    }

    private static void spawnFurnace(ServerPlayer player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        RandomSource rng = level.m_213780_();
        BlockPos spawnPos = null;

        // Tries up to 50 random offsets and stops at the first attempt that yields an unseen spot.
        for (int attempt = 0; attempt < 50 && spawnPos == null; attempt++) {
            int dist = 10 + rng.m_188503_(21);
            double angle = rng.m_188500_() * 2 * Math.PI;
            // The int cast truncates toward zero: dist 20 at angle π/2 gives ox 0 and oz 20.
            int ox = (int)(Math.cos(angle) * dist);
            int oz = (int)(Math.sin(angle) * dist);
            int oy = -5 + rng.m_188503_(11);

            BlockPos test = playerPos.m_7918_(ox, oy, oz);
            // Walks down at most 15 blocks from the test height and stays above the level's lower
            // bound.
            for (int y = test.m_123342_(); y > test.m_123342_() - 15 && y > level.m_141937_(); y--) {
                BlockPos ground = new BlockPos(test.m_123341_(), y, test.m_123343_());
                BlockPos above  = ground.m_7494_();
                if (level.m_8055_(ground).m_280296_()
                        && (level.m_8055_(above).m_60795_()
                        || level.m_8055_(above).m_247087_())) {
                    // The first matching ground ends this attempt even when the player is looking
                    // at it, so a seen spot moves on to a new random offset.
                    if (!isLookingAt(player, above)) spawnPos = above;
                    break;
                }
            }
        }

        if (spawnPos == null) {
            watch_jar.LOGGER.debug("watch.jar: CreepyFurnace — no off-camera position found");
            return;
        }

        Direction facing = Direction.Plane.HORIZONTAL.m_235690_(rng);
        // Faces the furnace in a random horizontal direction and sets it with flag 3.
        level.m_7731_(spawnPos, Blocks.f_50094_.m_49966_()
                .m_61124_(FurnaceBlock.f_48683_, facing), 3);

        // Slot 2 is only filled when the boolean draw passes and cooked is above zero.
        if (level.m_7702_(spawnPos) instanceof FurnaceBlockEntity furnace) {
            furnace.m_6836_(0, new ItemStack(Items.f_42485_, 1 + rng.m_188503_(3)));
            furnace.m_6836_(1, new ItemStack(Items.f_42413_, 1 + rng.m_188503_(8)));
            if (rng.m_188499_()) {
                int cooked = rng.m_188503_(3);
                if (cooked > 0) furnace.m_6836_(2, new ItemStack(Items.f_42486_, cooked));
            }
            furnace.m_6596_();
        }

        watch_jar.LOGGER.info("watch.jar: Creepy furnace placed off-camera at {}", spawnPos);
    }

    /**
     * Treats the player as looking at pos when the angle between the look vector and the direction
     * to the block centre is under LOOK_ANGLE.
     */
    private static boolean isLookingAt(ServerPlayer player, BlockPos pos) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 toBlock = Vec3.m_82512_(pos).m_82546_(player.m_146892_()).m_82541_();
        // The dot product is clamped to [-1, 1] because rounding can push it slightly outside, and
        // Math.acos returns NaN there. A dot of 0.95 gives about 18.2°, which counts as looking;
        // 0.9 gives about 25.8°, which does not.
        double dot = Math.max(-1.0, Math.min(1.0, look.m_82526_(toBlock)));
        return Math.toDegrees(Math.acos(dot)) < LOOK_ANGLE;
    }
}
