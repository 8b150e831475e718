/*
 * Runs every server tick in two phases against the level returned for ServerLevel.f_46428_. First
 * it ages each pending flash and, when one expires, resends that player the real block state at
 * the flashed position. Then, for players without a pending flash, it counts ticks to the shared
 * manager's check interval and rolls the shared chance. State is kept in two static maps keyed by
 * player UUID.
 */
package com.example.examplemod.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * For each player in the overworld, every SharedBedrockFlashEvent check-interval, a roll decides whether
 * the non-air block in front of that player briefly shows as bedrock to them only.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BedrockFlashEvent {
    private static final Map<UUID, Integer>      TickCounter    = new HashMap<>();
    private static final Map<UUID, PendingFlash> PendingFlashes = new HashMap<>();

    private record PendingFlash(BlockPos pos, int ticksLeft) {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        ServerLevel overworld = event.getServer().m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        SharedEventDifficultyManager difficultyManager = SharedEventDifficultyManager.get(overworld);

        // ── Flush pending resets ──────────────────────────────────────────────
        Iterator<Map.Entry<UUID, PendingFlash>> it = PendingFlashes.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            PendingFlash pf = entry.getValue();
            ServerPlayer player = overworld.m_7654_().m_6846_().m_11259_(entry.getKey());
            // A flash stored with 2 drops to 1 on the next tick and is reverted on the tick after,
            // so the fake block shows for about two ticks.
            if (pf.ticksLeft() <= 1) {
                if (player != null) {
                    player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(pf.pos(), overworld.m_8055_(pf.pos())));
                }
                // The entry is removed even when the player is offline, since there is no one left
                // to send the real block to.
                it.remove();
            } else {
                // Replacing the value of a key that is already present does not change the map's
                // structure, so the iterator stays valid.
                PendingFlashes.put(entry.getKey(), new PendingFlash(pf.pos(), pf.ticksLeft() - 1));
            }
        }

        // ── Tick and fire per-player spawn checks ─────────────────────────────
        for (ServerPlayer player : overworld.m_6907_()) {
            UUID uuid = player.m_20148_();

            // Players with a flash still showing do not advance their counter.
            if (PendingFlashes.containsKey(uuid)) continue;

            int ticks = TickCounter.getOrDefault(uuid, 0) + 1;
            TickCounter.put(uuid, ticks);

            int interval = difficultyManager.getCheckInterval(SharedEventDifficultyManager.SharedEventType.SharedBedrockFlashEvent);
            if (ticks < interval) continue;
            TickCounter.put(uuid, 0);

            double chance = difficultyManager.getSpawnChance(SharedEventDifficultyManager.SharedEventType.SharedBedrockFlashEvent);
            if (Math.random() > chance) continue;

            Vec3 look = player.m_20154_();
            // Horizontal look components are scaled by 3 and rounded, the vertical one only
            // rounded; looking straight along negative Z, (0, 0, -1) gives an offset of (0, 0,
            // -3).
            BlockPos target = player.m_20183_().m_7918_(
                    (int) Math.round(look.f_82479_ * 3),
                    (int) Math.round(look.f_82480_),
                    (int) Math.round(look.f_82481_ * 3)
            );

            // Air targets are skipped, yet the counter has already been reset, so the player waits
            // a full interval before the next roll.
            if (!overworld.m_8055_(target).m_60795_()) {
                player.f_8906_.m_9829_(new ClientboundBlockUpdatePacket(target, Blocks.f_50752_.m_49966_()));
                PendingFlashes.put(uuid, new PendingFlash(target, 2));
            }
        }
    }
}
