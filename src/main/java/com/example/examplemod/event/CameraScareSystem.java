/*
 * Each server tick, counts ticks per player up to the check interval given by the difficulty
 * manager for the overworld, then rolls that event's chance and asks the manager for permission.
 * When both pass, the player is sent a camera scare packet and the firing is logged. The only
 * per-player state is a static tick counter keyed by UUID.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.PacketCameraScare;
import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CameraScareSystem {

    private static final Random RANDOM = new Random();
    private static final boolean TEST_MODE = false;
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel overworld = event.getServer().m_129783_();
        // One manager, taken from the overworld, supplies the interval and chance for every
        // player, whichever level they are in.
        EventDifficultyManager mgr = EventDifficultyManager.get(overworld);
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);
            int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.CameraScareSystem);
            if (tc < interval) continue;
            // The counter is reset before the roll, so a failed roll or refused permission still
            // waits a full interval; with an interval of 100 the next check comes 100 ticks later.
            tickCounters.put(uuid, 0);
            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.CameraScareSystem);
            if (RANDOM.nextDouble() >= chance) continue;
            // Only after the chance roll passes is the manager asked, so a false result here
            // cancels the firing without sending the packet.
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.CameraScareSystem)) continue;
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new PacketCameraScare()
            );
            watch_jar.LOGGER.info("watch.jar: CameraScareSystem fired for {}", player.m_7755_().getString());
        }
    }
}
