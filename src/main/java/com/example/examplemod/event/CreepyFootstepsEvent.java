/*
 * Plays a short run of footstep sounds around a player, at a set distance and direction from them.
 * At the end of each server tick, a player with no active sequence advances a tick counter. Once
 * it reaches the difficulty interval, that player must pass the spawn-chance roll, a 90-second
 * cooldown and tryFireEvent before a FootstepSequence starts. While a sequence is active it is
 * ticked instead, and it is removed once finished. Each sequence keeps only a distance and an
 * angle, so every sound is placed relative to the player's current position and the steps move
 * with the player.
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CreepyFootstepsEvent {

    private static final Random RANDOM = new Random();
    /**
     * The counter does not advance during an active sequence, because that branch continues before
     * reaching it.
     */
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();
    private static final Map<UUID, Long> lastTrigger = new HashMap<>();
    // UUID → active footstep sequence data
    private static final Map<UUID, FootstepSequence> activeSequences = new HashMap<>();

    /**
     * 90,000 ms is ninety seconds of real time, far longer than one 60-tick sequence.
     */
    private static final long COOLDOWN_MS = 90_000L;
    private static final int MIN_STEP = 8;
    /**
     * Both bounds are inclusive gaps between steps, in ticks.
     */
    private static final int MAX_STEP = 12;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            ServerLevel level = (ServerLevel) player.m_9236_();

            // Handle active sequences
            FootstepSequence seq = activeSequences.get(uuid);
            // A started sequence blocks all rolling for that player until isFinished is true.
            if (seq != null) {
                seq.tick(player, level);
                if (seq.isFinished()) activeSequences.remove(uuid);
                continue;
            }

            EventDifficultyManager mgr = EventDifficultyManager.get(level, player);
            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);

            int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.CreepyFootstepsEvent);
            if (tc < interval) continue;
            tickCounters.put(uuid, 0);

            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.CreepyFootstepsEvent);
            if (RANDOM.nextDouble() >= chance) continue;
            // Per-player cooldown
            long now = System.currentTimeMillis();
            // A missing entry defaults to 0, so a player's first trigger always passes; the
            // cooldown counts from when a sequence starts.
            if (now - lastTrigger.getOrDefault(uuid, 0L) < COOLDOWN_MS) continue;
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.CreepyFootstepsEvent)) continue;

            // Start a footstep sequence in a random direction
            double dist = 5 + level.m_213780_().m_188503_(16); // 5–20 blocks away
            double angle = level.m_213780_().m_188500_() * 2 * Math.PI;

            activeSequences.put(uuid, new FootstepSequence(dist, angle, 60)); // lasts ~3s
            lastTrigger.put(uuid, now);
            watch_jar.LOGGER.info("watch.jar: CreepyFootsteps started for {}", player.m_7755_().getString());
        }
    }

    /**
     * Mutable per-player state, driven once per server tick by onServerTick.
     */
    private static class FootstepSequence {
        private final double distance;
        private final double angle;
        private final int totalTicks;
        private int currentTick = 0;
        /**
         * Starting at 0 makes the first call, where currentTick becomes 1, play a step at once.
         */
        private int nextStepTick = 0;

        FootstepSequence(double distance, double angle, int totalTicks) {
            this.distance = distance;
            this.angle = angle;
            this.totalTicks = totalTicks;
        }

        void tick(ServerPlayer player, ServerLevel level) {
            currentTick++;
            // Steps fall at tick 1 and then every 8 to 12 ticks: with all gaps 8, steps land at 1,
            // 9, 17 through 57, which is 8 steps; with all gaps 12, they land at 1, 13, 25, 37 and
            // 49, which is 5 steps.
            if (currentTick < nextStepTick || currentTick > totalTicks) return;

            // Play a step sound near the chosen spot
            BlockPos playerPos = player.m_20183_();
            RandomSource rng = level.m_213780_();
            // The point on the chosen direction is jittered by up to about one block on each axis,
            // so repeated steps do not land on one spot.
            double ox = Math.cos(angle) * distance + (rng.m_188500_() - 0.5) * 2;
            double oz = Math.sin(angle) * distance + (rng.m_188500_() - 0.5) * 2;
            BlockPos soundPos = playerPos.m_7918_((int) ox, 0, (int) oz);
            // Find ground
            for (int y = soundPos.m_123342_() + 3; y > soundPos.m_123342_() - 10; y--) {
                BlockPos test = new BlockPos(soundPos.m_123341_(), y, soundPos.m_123343_());
                if (level.m_8055_(test).m_280296_()) { soundPos = test.m_7494_(); break; }
            }

            // Volume falls with distance and has a floor of 0.2: distance 5 gives 0.8 plus or
            // minus 0.05, and distance 20 gives a base of 0.2, which the floor keeps between 0.2
            // and 0.25.
            float vol = (float) Math.max(0.2, Math.min(1.0, (1.0 - distance / 25.0))
                    + (rng.m_188501_() - 0.5f) * 0.1f);
            // Pitch varies between 0.9 and 1.1.
            float pitch = 0.9f + rng.m_188501_() * 0.2f;

            level.m_5594_(null, soundPos,
                    level.m_8055_(soundPos.m_7495_()).m_60827_().m_56776_(),
                    SoundSource.AMBIENT, vol, pitch);

            // Schedule next footstep 8–12 ticks ahead
            nextStepTick = currentTick + MIN_STEP + rng.m_188503_(MAX_STEP - MIN_STEP + 1);
        }

        /**
         * With totalTicks 60, this turns true after the 60th call, and the sequence is removed in
         * that same tick.
         */
        boolean isFinished() { return currentTick >= totalTicks; }
    }
}
