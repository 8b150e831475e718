package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.PacketPlaySound;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * SharedDaytimeZombieGroan: plays a zombie groan sound from a random direction during daytime.
 * Only fires when it is daytime (time of day 1000–11000).
 * Sound is sent to each player at a random offset position (simulates sound from behind/around).
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DaytimeZombieGroanEvent {

    private static final Random RANDOM = new Random();
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Only fire during daytime (day time modulo 24000 is between 1000 and 11000)
        ServerLevel overworld = event.getServer().m_129783_();
        long timeOfDay = overworld.m_46468_() % 24000L;
        boolean isDaytime = timeOfDay >= 1000L && timeOfDay < 11000L;
        if (!isDaytime) return;

        SharedEventDifficultyManager shared = SharedEventDifficultyManager.get(overworld);
        List<ServerPlayer> players = event.getServer().m_6846_().m_11314_();

        for (ServerPlayer player : players) {
            UUID uuid = player.m_20148_();

            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);

            // Use shared interval
            int interval = shared.getCheckInterval(SharedEventDifficultyManager.SharedEventType.SharedDaytimeZombieGroan);
            if (tc < interval) continue;
            tickCounters.put(uuid, 0);

            double chance = shared.getSpawnChance(SharedEventDifficultyManager.SharedEventType.SharedDaytimeZombieGroan);
            if (RANDOM.nextDouble() >= chance) continue;

            if (!shared.tryFireSharedEvent(SharedEventDifficultyManager.SharedEventType.SharedDaytimeZombieGroan)) continue;

            // Pick a random direction ~10–20 blocks away from the player
            Vec3 pos = player.m_20182_();
            double ang = RANDOM.nextDouble() * Math.PI * 2.0;
            double dist = 10.0 + RANDOM.nextDouble() * 10.0; // 10–20 blocks
            double sx = pos.f_82479_ + Math.cos(ang) * dist;
            double sz = pos.f_82481_ + Math.sin(ang) * dist;
            // Slight pitch variation
            float pitch = 0.9f + RANDOM.nextFloat() * 0.2f; // 0.9–1.1

            ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketPlaySound(
                    new ResourceLocation("minecraft", "entity.zombie.ambient"),
                    SoundSource.HOSTILE,
                    sx, pos.f_82480_, sz,
                    0.8f, pitch, false
                )
            );
        }
    }
}
