/*
 * Makes a player's bed appear to vanish for a short time, but only for players in the one level
 * whose key matches Level.f_46428_ and only while they stand near their respawn position. Each
 * tick a player is in exactly one state: an active vanish counting down, a cooldown counting down,
 * or idle and eligible for a roll. Starting a vanish sends a packet with a false flag for the head
 * and foot blocks to every player on the server. When the countdown ends, the same two positions
 * are sent with a true flag and a one-hour tick cooldown begins. All state lives in two static
 * UUID-keyed maps.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.SimplePackets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BedVanishEvent {

    private static final double TRIGGER_DISTANCE = 6.0;
    private static final int    VANISH_TICKS     = 40;
    /**
     * Counted in server ticks, not wall time, and only decremented while the player is in the
     * checked level, so time spent elsewhere does not shorten it.
     */
    private static final int    COOLDOWN_TICKS   = 72_000; // 1 hour at 20 tps

    /**
     * Records are immutable, so each tick the countdown is advanced by putting a new entry with
     * ticksLeft reduced by one.
     */
    private record VanishEntry(BlockPos head, BlockPos foot,
                                BlockState headState, BlockState footState, int ticksLeft) {}

    private static final Map<UUID, VanishEntry> activeVanishes = new HashMap<>();
    private static final Map<UUID, Integer>     cooldowns      = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Players are iterated per level, so someone in another level is skipped and their vanish
        // or cooldown pauses until they return.
        for (ServerLevel level : event.getServer().m_129785_()) {
            if (!level.m_46472_().equals(Level.f_46428_)) continue;

            EventDifficultyManager difficulty = EventDifficultyManager.get(level);
            // Packets go to this list of every player on the server, not just those in the checked
            // level.
            List<ServerPlayer> allPlayers = level.m_7654_().m_6846_().m_11314_();

            for (ServerPlayer player : level.m_6907_()) {
                UUID uuid = player.m_20148_();

                // ── Active vanish ────────────────────────────────────────────
                if (activeVanishes.containsKey(uuid)) {
                    VanishEntry e = activeVanishes.get(uuid);
                    // An entry starts at 40, then goes 39 down to 1 over the following ticks; the
                    // tick that sees 1 sends the end packets, about 40 ticks after the start.
                    if (e.ticksLeft() <= 1) {
                        for (ServerPlayer receiver : allPlayers) {
                            ModNetwork.CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> receiver),
                                new SimplePackets.PacketBedVanish(
                                    e.head().m_123341_(), e.head().m_123342_(), e.head().m_123343_(), true));
                            ModNetwork.CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> receiver),
                                new SimplePackets.PacketBedVanish(
                                    e.foot().m_123341_(), e.foot().m_123342_(), e.foot().m_123343_(), true));
                        }
                        activeVanishes.remove(uuid);
                        cooldowns.put(uuid, COOLDOWN_TICKS);
                    } else {
                        activeVanishes.put(uuid, new VanishEntry(
                            e.head(), e.foot(), e.headState(), e.footState(), e.ticksLeft() - 1));
                    }
                    continue;
                }

                // ── Cooldown ─────────────────────────────────────────────────
                if (cooldowns.containsKey(uuid)) {
                    int rem = cooldowns.get(uuid) - 1;
                    // When the count reaches 0 the entry is removed and the player falls through
                    // to the eligibility checks on that same tick.
                    if (rem > 0) { cooldowns.put(uuid, rem); continue; }
                    cooldowns.remove(uuid);
                }

                // ── Player must be near their bed ────────────────────────────
                BlockPos spawn = player.m_8961_();
                if (spawn == null) continue;
                // Compares against the squared distance, so 6.0 becomes 36 and the player must be
                // within six blocks of the respawn position.
                if (player.m_20183_().m_123331_(spawn) > TRIGGER_DISTANCE * TRIGGER_DISTANCE) continue;

                // ── Spawn chance ─────────────────────────────────────────────
                double chance = difficulty.getSpawnChance(EventDifficultyManager.EventType.BedVanishEvent);
                if (level.f_46441_.m_188500_() >= chance) continue;
                if (!difficulty.tryFireEvent(EventDifficultyManager.EventType.BedVanishEvent)) continue;

                // ── Resolve bed blocks ───────────────────────────────────────
                BlockState headState = level.m_8055_(spawn);
                // The roll and the difficulty permission are used before this check, so a respawn
                // position without a bed spends them and starts nothing.
                if (!(headState.m_60734_() instanceof BedBlock)) continue;

                Direction facing = headState.m_61143_(BedBlock.f_54117_);
                // Foot is one block opposite the direction the bed's head faces
                BlockPos footPos   = spawn.m_121945_(facing.m_122424_());
                BlockState footState = level.m_8055_(footPos);

                // ── Begin vanish ─────────────────────────────────────────────
                for (ServerPlayer receiver : allPlayers) {
                    ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> receiver),
                        new SimplePackets.PacketBedVanish(
                            spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_(), false));
                    ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> receiver),
                        new SimplePackets.PacketBedVanish(
                            footPos.m_123341_(), footPos.m_123342_(), footPos.m_123343_(), false));
                }

                // Stored after both start packets are sent, so the countdown begins on the next
                // tick.
                activeVanishes.put(uuid, new VanishEntry(
                    spawn, footPos, headState, footState, VANISH_TICKS));
            }
        }
    }
}
