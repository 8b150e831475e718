/*
 * Runs a server ticker that rolls FakeSleepBlockEvent once each time a player goes to sleep. If
 * the chance and the lock both pass, it sends that player alone a place packet for the first free
 * side of their block, then a remove packet as soon as they are no longer sleeping. A client
 * ticker rebuilds the wanted head from ClientFakeSleepBlockState every tick and hands it to
 * FakeDiamondEvent.Client.sync. That method swaps the block in on this client and puts the old
 * block back when the head is no longer wanted.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.client.ClientFakeSleepBlockState;
import com.example.examplemod.network.SimplePackets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * FakeSleepBlock: while a player sleeps, a head stands beside the bed, staring at them — for that
 * client only. It is gone when they wake.
 */
public class FakeSleepBlockEvent {

    // ── Server: one roll each time a player lies down; remove on waking ────────
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        /**
         * Sides are tried in this order, and the first one that passes wins, so a free north side
         * is always preferred.
         */
        private static final Direction[] SIDES = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        private static final Set<UUID> rolledThisSleep = new HashSet<>();
        private static final Map<UUID, BlockPos> shownPos = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                UUID uuid = player.m_20148_();
                // An awake player's state is reset every tick. Clearing the roll flag allows a new
                // roll next sleep, and a remove packet goes out only if a head was actually shown.
                if (!player.m_5803_()) {
                    rolledThisSleep.remove(uuid);
                    BlockPos shown = shownPos.remove(uuid);
                    if (shown != null) send(player, shown, false);
                    continue;
                }
                // Set.add returns false when the UUID is already there, so one sleep gets exactly
                // one roll. The flag is set before the chance and lock checks, so a failed roll
                // also uses up this sleep.
                if (!rolledThisSleep.add(uuid)) continue;

                ServerLevel level = (ServerLevel) player.m_9236_();
                EventDifficultyManager mgr = EventDifficultyManager.get(level, player);
                if (Math.random() >= mgr.getSpawnChance(EventDifficultyManager.EventType.FakeSleepBlockEvent)) continue;
                if (!mgr.tryFireEvent(EventDifficultyManager.EventType.FakeSleepBlockEvent)) continue;

                // A sleeping player lies in the bed's head block: pick a free floor spot beside it
                BlockPos bed = player.m_20183_();
                // If none of the four sides passes the test, nothing is sent and shownPos stays
                // empty, so waking sends no removal.
                for (Direction side : SIDES) {
                    BlockPos pos = bed.m_121945_(side);
                    // The spot itself must pass m_60795_, and the block below it must pass
                    // m_280296_.
                    if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_280296_()) {
                        send(player, pos, true);
                        shownPos.put(uuid, pos);
                        break;
                    }
                }
            }
        }

        private static void send(ServerPlayer player, BlockPos pos, boolean place) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SimplePackets.PacketFakeSleepBlock(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), place));
        }
    }

    // ── Client: shows the head while ClientFakeSleepBlockState.active ──────────
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {

        /**
         * Owned by this ticker and passed to sync, which keeps here the block that stood at each
         * fake position before the head replaced it.
         */
        private static final Map<BlockPos, BlockState> shown = new HashMap<>();

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            // Nothing is computed without a local player, because the rotation needs that player's
            // position.
            if (mc.f_91074_ == null) return;

            BlockPos pos = new BlockPos(ClientFakeSleepBlockState.activeX, ClientFakeSleepBlockState.activeY, ClientFakeSleepBlockState.activeZ);
            // Skull rotation in 16ths of a turn (0 faces north): half a turn from the direction head -> player, so it faces the player
            double dx = mc.f_91074_.m_20185_() - (pos.m_123341_() + 0.5), dz = mc.f_91074_.m_20189_() - (pos.m_123343_() + 0.5);
            // Example: a player due south of the head (dx 0, dz 1) gives atan2 0, then 0 + 8 = 8.
            // A player due east gives -90° / 22.5 = -4, then 4. The result of 180° is 8 + 8 = 16,
            // and & 15 wraps it to 0.
            int rotation = ((int) Math.round(Math.toDegrees(Math.atan2(-dx, dz)) / 22.5) + 8) & 15;
            // When inactive, the empty set makes sync restore the old block. The rotation is
            // recomputed every tick, but sync places the block only when pos is not yet in shown,
            // so the head keeps the rotation from its first tick.
            FakeDiamondEvent.Client.sync(shown, ClientFakeSleepBlockState.active ? Set.of(pos) : Set.of(),
                    Blocks.f_50316_.m_49966_().m_61124_(SkullBlock.f_56314_, rotation));
        }
    }
}
