/*
 * When a player places one of two checked block types, there is a random chance that player is
 * shown other block states in its place. Two updates are sent at once, and after 40 server ticks
 * the real placed state is resent. Only packets to that player are involved; the level itself is
 * not changed. Pending restorations sit in a static map keyed by player UUID, which the tick
 * handler counts down and logout clears.
 */
package com.example.examplemod.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TorchLightDelayEvent {

    private static final Map<UUID, PendingTorch> PendingTorches = new HashMap<>();
    private record PendingTorch(BlockPos pos, BlockState realState, int ticksLeft) {}

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        BlockState placed = event.getPlacedBlock();
        if (!placed.m_60713_(Blocks.f_50081_) && !placed.m_60713_(Blocks.f_50082_)) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        EventDifficultyManager manager = EventDifficultyManager.get(level, player);

        if (Math.random() > manager.getSpawnChance(EventDifficultyManager.EventType.TorchLightDelayEvent)) return;
        if (!manager.tryFireEvent(EventDifficultyManager.EventType.TorchLightDelayEvent)) return;

        BlockPos pos = event.getPos();
        BlockState fake = Blocks.f_50081_.m_49966_();
        player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(pos, Blocks.f_50016_.m_49966_()));

        // 通过服务器执行器延后发送假火把方块
        level.m_7654_().execute(() -> {
            player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(pos, fake));
        });

        // Each player has one entry, so placing again while a restoration is pending replaces it.
        PendingTorches.put(player.m_20148_(), new PendingTorch(pos, placed, 40));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Iterator<Map.Entry<UUID, PendingTorch>> it = PendingTorches.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingTorch> entry = it.next();
            PendingTorch pt = entry.getValue();

            // 倒计时结束，恢复真实火把
            if (pt.ticksLeft() <= 1) {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                if (server == null) { it.remove(); continue; }
                ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
                if (player != null) {
                    player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(pt.pos(), pt.realState()));
                }
                it.remove();
            } else {
                // Replacing the value of an existing key is not a structural change to a HashMap,
                // so the iteration continues safely.
                PendingTorches.put(entry.getKey(), new PendingTorch(pt.pos(), pt.realState(), pt.ticksLeft() - 1));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PendingTorches.remove(player.m_20148_());
        }
    }
}
