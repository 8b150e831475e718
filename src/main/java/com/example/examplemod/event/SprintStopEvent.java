/*
 * On each server tick end, gives sprinting players a chance of a forced stop. A per-player count
 * of sprinting ticks is compared with the difficulty manager's interval. On a successful roll and
 * lock, a stop duration is sent to the client and counted down on the server. Both maps are
 * static, keyed by player UUID, and cleared on logout.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.SimplePackets;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SprintStopEvent {

    private static final Map<UUID, Integer> TickCounter = new HashMap<>();
    private static final Map<UUID, Integer> StopTimer   = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            ServerLevel level = player.m_284548_();
            EventDifficultyManager manager = EventDifficultyManager.get(level, player);

            // 1. 处理正在僵直中的玩家
            if (StopTimer.containsKey(uuid)) {
                int remaining = StopTimer.get(uuid) - 1;
                if (remaining <= 0) {
                    StopTimer.remove(uuid);
                } else {
                    StopTimer.put(uuid, remaining);
                    ModNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SimplePackets.PacketSprintStop(1) // 僵直期间每 tick 发送 1
                    );
                }
                continue;
            }
            // 2. 检查玩家是否正在奔跑
            if (!player.m_20142_()) continue;

            // 3. 增加玩家奔跑计时器
            int ticks = TickCounter.getOrDefault(uuid, 0) + 1;
            TickCounter.put(uuid, ticks);
            int interval = manager.getCheckInterval(EventDifficultyManager.EventType.SprintStopEvent);

            // 4. 达到倒计时，开始判定概率
            if (ticks >= interval) {
                TickCounter.put(uuid, 0);
                double chance = manager.getSpawnChance(EventDifficultyManager.EventType.SprintStopEvent);

                // The roll is checked first, so tryFireEvent runs only when the roll passes; a
                // failed roll has still reset the count.
                if (Math.random() <= chance && manager.tryFireEvent(EventDifficultyManager.EventType.SprintStopEvent)) {
                    // 触发成功！僵直维持 10 到 29 tick
                    int stopDuration = 10 + (int)(Math.random() * 20);
                    StopTimer.put(uuid, stopDuration);

                    ModNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SimplePackets.PacketSprintStop(stopDuration)
                    );
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID uuid = player.m_20148_();
            TickCounter.remove(uuid);
            StopTimer.remove(uuid);
        }
    }
}
