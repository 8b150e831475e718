/*
 * Hides naturally generated blocks around a player for that player only, by sending block-update
 * packets showing air while the level keeps its real blocks. A per-player tick counter and a
 * chance roll from EventDifficultyManager start a session. The session records each hidden
 * position and counts down a random duration, after which the player is sent the current real
 * state of each position. Sessions also end when the player is no longer found on the server, and
 * a player with an active session gets no new rolls.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GrassVanishEvent {

    private static final boolean TestMode       = false;

    /**
     * The scan covers x and z from -20 to 20 and y from -4 to 8 around the player: 41*41*13 =
     * 21853 positions read in one tick.
     */
    private static final int ScanRadius      = 20;  // horizontal radius
    /**
     * The duration falls in 200 to 399 ticks, since the random value is below 1 and the cast
     * truncates.
     */
    private static final int DurationMin     = 200;
    private static final int DurationMax     = 400;

    private static final Map<UUID, Integer>        TickCounter    = new HashMap<>();
    /**
     * One session at most per player UUID.
     */
    private static final Map<UUID, VanishSession>  ActiveSessions = new HashMap<>();

    // ── Session: stores original block states and tick countdown ─────────────
    private static class VanishSession {
        final List<BlockEntry> blocks = new ArrayList<>();
        int ticksLeft;
        VanishSession(int duration) { this.ticksLeft = duration; }
    }

    /**
     * realState is recorded, but the restore sends the level's current state instead.
     */
    private record BlockEntry(BlockPos pos, BlockState realState) {}

    // ── Server tick ───────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel overworld = event.getServer().m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;


        EventDifficultyManager difficultyManager = EventDifficultyManager.get(overworld);
        // ── Tick down active sessions, restore on end or player leave ─────────
        Iterator<Map.Entry<UUID, VanishSession>> it = ActiveSessions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, VanishSession> entry = it.next();
            VanishSession session = entry.getValue();
            // Looked up in the server's player list, so a player who has left gives null and their
            // session ends.
            ServerPlayer player = overworld.m_7654_().m_6846_().m_11259_(entry.getKey());

            // Decrements before testing; a 200-tick session ends on its 200th tick.
            session.ticksLeft--;
            if (session.ticksLeft > 0 && player != null) continue; // still running

            // Time's up (or player left) — show this client the blocks as they are now on the server
            if (player != null) {
                for (BlockEntry be : session.blocks) {
                    // Sends the state at that position now, so blocks changed during the session
                    // appear as they really are.
                    player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(be.pos(), overworld.m_8055_(be.pos())));
                }
            }
            // Removing through the iterator keeps the loop over the map valid.
            it.remove();
        }

        // ── Roll for new triggers each player ────────────────────
        for (ServerPlayer player : overworld.m_6907_()) {
            UUID uuid = player.m_20148_();
            // While a session runs, the player's counter is paused as well.
            if (ActiveSessions.containsKey(uuid)) continue;

            // The counter climbs to the interval from EventDifficultyManager, then resets; an
            // interval of 600 gives one roll per 600 ticks.
            int ticks = TickCounter.getOrDefault(uuid, 0) + 1;
            TickCounter.put(uuid, ticks);
            int interval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.GrassVanishEvent);
            if (ticks < interval) continue;
            TickCounter.put(uuid, 0);

            double chance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.GrassVanishEvent);
            // Triggers when the random value is at most chance.
            if (Math.random() > chance) continue;

            triggerVanish(player, overworld);
        }


    }

    // ── Trigger: scan radius, send AIR blocks, store originals ───────────────
    private static void triggerVanish(ServerPlayer player, ServerLevel level) {
        BlockPos center = player.m_20183_();
        int duration = DurationMin + (int)(Math.random() * (DurationMax - DurationMin));
        VanishSession session = new VanishSession(duration);

        // Search y from center-4 to center+8 to cover ground AND blocks above
        for (int x = -ScanRadius; x <= ScanRadius; x++) {
            for (int z = -ScanRadius; z <= ScanRadius; z++) {
                for (int y = -4; y <= 8; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);

                    // Matching positions are stored for the restore, and only this player is sent
                    // air.
                    if (isNaturalVanishable(state)) {
                        session.blocks.add(new BlockEntry(pos.m_7949_(), state));
                        // Send air to this client only — real block untouched
                        player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(pos, Blocks.f_50016_.m_49966_()));
                    }
                }
            }
        }

        // If nothing matched, no packets were sent and no session is stored, so the player keeps
        // rolling at the next interval.
        if (!session.blocks.isEmpty()) {
            ActiveSessions.put(player.m_20148_(), session);
            watch_jar.LOGGER.info("watch.jar: GrassVanishEvent triggered for {}, {} blocks hidden",
                    player.m_7755_().getString(), session.blocks.size());
        }
    }

    // ── Which blocks are naturally generated and can vanish ──────────────────
    private static boolean isNaturalVanishable(BlockState state) {
        // Accepts four specific block types and one block tag; any other block stays visible.
        if (state.m_60713_(Blocks.f_50034_))             return true;

        if (state.m_60713_(Blocks.f_50359_))             return true;
        if (state.m_60713_(Blocks.f_50035_))             return true;
        if (state.m_60713_(Blocks.f_50360_))             return true;

        if (state.m_204336_(BlockTags.f_13035_))  return true;

        return false;
    }
}
