/*
 * Counts ticks per player but gates every firing through the server-wide
 * SharedEventDifficultyManager stored with the overworld. The check interval, spawn chance and
 * tryFireSharedEvent are therefore the shared ones for SharedWhisperEvent, not per-player
 * settings. The manager is fetched once per tick, before the player loop. Each firing sends one
 * random line from WHISPERS to just the player whose counter came due.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.SimplePackets;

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

/**
 * SharedWhisper: a short line is whispered on one player's action bar
 * (PacketWhisper shows it there).
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WhisperEvent {

    private static final Random RANDOM = new Random();
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();

    /**
     * Package-private, so other classes in this package can reach the same lines; each is equally
     * likely to be picked.
     */
    static final String[] WHISPERS = {
        "behind you",
        "i can see you",
        "don't turn around",
        "you are not alone here",
        "it's getting closer",
        "why did you come back?",
        "stay a little longer"
    };

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // The overworld is used whatever dimension each player is in, so all players share one
        // manager.
        ServerLevel overworld = event.getServer().m_129783_();
        SharedEventDifficultyManager shared = SharedEventDifficultyManager.get(overworld);
        SharedEventDifficultyManager.SharedEventType type = SharedEventDifficultyManager.SharedEventType.SharedWhisperEvent;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);

            // Same counting as the per-player events, but the interval comes from the shared
            // manager.
            if (tc < shared.getCheckInterval(type)) continue;
            tickCounters.put(uuid, 0);

            if (RANDOM.nextDouble() >= shared.getSpawnChance(type)) continue;
            // Asked only after the roll passes, so the shared gate is consulted once per passing
            // roll.
            if (!shared.tryFireSharedEvent(type)) continue;

            // nextInt(7) gives an index from 0 to 6.
            String whisper = WHISPERS[RANDOM.nextInt(WHISPERS.length)];
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SimplePackets.PacketWhisper(whisper));
        }
    }
}
