package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.client.ClientFakeDiamondState;
import com.example.examplemod.network.SimplePackets;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * FakeDiamond: an underground player sees a stone block out of reach turn into diamond ore
 * (for that client only); it turns back after a while, or as soon as the player comes within reach.
 */
public class FakeDiamondEvent {

    // ── Server: picks the block and sends place / remove ──────────────────────
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        private static final Random RANDOM = new Random();
        private static final int SHOW_TICKS = 200;
        private static final Map<UUID, Integer> tickCounters = new HashMap<>();
        private static final Map<UUID, BlockPos> shownPos = new HashMap<>();
        private static final Map<UUID, Integer> shownTicks = new HashMap<>();

        static boolean underground(ServerPlayer player) {
            return player.m_20186_() <= 50 && !player.m_9236_().m_45527_(player.m_20183_());
        }

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                UUID uuid = player.m_20148_();

                // ── Shown: remove when time is up or the player comes within reach ──
                BlockPos shown = shownPos.get(uuid);
                if (shown != null) {
                    int left = shownTicks.get(uuid) - 1;
                    shownTicks.put(uuid, left);
                    if (left <= 0 || player.m_20183_().m_123331_(shown) <= 25) {
                        send(player, shown, false);
                        shownPos.remove(uuid);
                    }
                    continue;
                }

                // Only ticks spent underground count toward the interval
                if (!underground(player)) continue;
                ServerLevel level = (ServerLevel) player.m_9236_();
                EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

                int tc = tickCounters.getOrDefault(uuid, 0) + 1;
                tickCounters.put(uuid, tc);
                if (tc < mgr.getCheckInterval(EventDifficultyManager.EventType.FakeDiamondEvent)) continue;
                tickCounters.put(uuid, 0);

                if (RANDOM.nextDouble() >= mgr.getSpawnChance(EventDifficultyManager.EventType.FakeDiamondEvent)) continue;

                BlockPos target = findStone(level, player.m_20183_());
                if (target == null) continue;
                if (!mgr.tryFireEvent(EventDifficultyManager.EventType.FakeDiamondEvent)) continue;

                send(player, target, true);
                shownPos.put(uuid, target);
                shownTicks.put(uuid, SHOW_TICKS);
            }
        }

        /** A stone block 6-10 blocks away with air above it (a cave floor the player can see). */
        private static BlockPos findStone(ServerLevel level, BlockPos feet) {
            for (int attempt = 0; attempt < 40; attempt++) {
                double ang = RANDOM.nextDouble() * Math.PI * 2.0;
                double dist = 6.0 + RANDOM.nextDouble() * 4.0;
                BlockPos pos = feet.m_7918_((int) Math.round(Math.cos(ang) * dist), RANDOM.nextInt(5) - 2,
                        (int) Math.round(Math.sin(ang) * dist));
                if (level.m_8055_(pos).m_60713_(Blocks.f_50069_) && level.m_8055_(pos.m_7494_()).m_60795_()) return pos;
            }
            return null;
        }

        private static void send(ServerPlayer player, BlockPos pos, boolean place) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SimplePackets.PacketFakeDiamond(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), place));
        }
    }

    // ── Client: shows diamond ore at ClientFakeDiamondState.fakePositions ─────
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {

        /** Fake position → the block this client had there before. */
        private static final Map<BlockPos, BlockState> shown = new HashMap<>();

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            sync(shown, ClientFakeDiamondState.fakePositions, Blocks.DIAMOND_ORE.m_49966_());
        }

        /**
         * Shows {@code fake} at each wanted position for this client only, and puts back the block it
         * had before at each position no longer wanted.
         */
        static void sync(Map<BlockPos, BlockState> shown, Set<BlockPos> wanted, BlockState fake) {
            var level = Minecraft.m_91087_().f_91073_;
            if (level == null) { shown.clear(); return; }
            for (Iterator<Map.Entry<BlockPos, BlockState>> it = shown.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<BlockPos, BlockState> e = it.next();
                if (wanted.contains(e.getKey())) continue;
                level.m_7731_(e.getKey(), e.getValue(), 3);
                it.remove();
            }
            for (BlockPos pos : wanted) {
                if (shown.containsKey(pos)) continue;
                shown.put(pos, level.m_8055_(pos));
                level.m_7731_(pos, fake, 3);
            }
        }
    }
}
