/*
 * Runs at the end of every server tick and keeps a per-player tick counter in a static map keyed
 * by UUID. When a player's counter reaches the check interval that EventDifficultyManager gives
 * for this event, the counter is reset. The player then gets a spawn-chance roll. Only if the roll
 * passes and tryFireEvent agrees is a phantom explosion packet sent to that one player. The
 * explosion point lies on a random ring around the player at the player's own height, and the
 * server changes no blocks.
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * PhantomExplosion: the player hears and sees an explosion 10-20 blocks away that breaks nothing
 * (PacketPhantomExplosion plays it on the client only).
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhantomExplosionEvent {

    private static final Random RANDOM = new Random();
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Ticks fire in two phases; returning on all but END makes the counter advance once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (player.m_5833_()) continue;
            UUID uuid = player.m_20148_();
            ServerLevel level = (ServerLevel) player.m_9236_();
            EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

            // The counter starts at 1. With an interval of 100, the check runs on the 100th tick
            // and the counter goes back to 0. Any value at or above the interval triggers, so a
            // lowered interval takes effect at once.
            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);
            if (tc < mgr.getCheckInterval(EventDifficultyManager.EventType.PhantomExplosionEvent)) continue;
            tickCounters.put(uuid, 0);

            // nextDouble is in [0,1), so a chance of 0.25 passes about one check in four, 0 never
            // passes and 1 always does. tryFireEvent is reached only after a passing roll.
            if (RANDOM.nextDouble() >= mgr.getSpawnChance(EventDifficultyManager.EventType.PhantomExplosionEvent)) continue;
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.PhantomExplosionEvent)) continue;

            Vec3 pos = player.m_20182_();
            // ang in [0, 2π) and dist in [10, 20) pick a point on a ring. For example, ang = π/2
            // and dist = 15 give cos 0 and sin 1, so the point is 15 blocks along +z at the
            // player's y.
            double ang = RANDOM.nextDouble() * Math.PI * 2.0;
            double dist = 10.0 + RANDOM.nextDouble() * 10.0; // 10–20 blocks
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SimplePackets.PacketPhantomExplosion(
                    pos.f_82479_ + Math.cos(ang) * dist, pos.f_82480_, pos.f_82481_ + Math.sin(ang) * dist));
        }
    }
}
