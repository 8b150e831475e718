/*
 * Delivers up to TOTAL_MESSAGES glitch messages to each online player, one per successful check.
 * At the end of every server tick, a per-player counter advances. When it reaches the
 * GlitchScreenEvent check interval, it resets and the spawn chance is rolled. On success, a
 * GlitchScreenPacket with the current progress index and the player's name goes only to that
 * player, and progress advances. Login resets only the tick counter, so progress survives
 * relogging while these maps live.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.GlitchScreenPacket;
import com.example.examplemod.watch_jar;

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
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GlitchScreenEvent {

    /**
     * Progress indices sent to clients therefore run from 0 to 13.
     */
    public static final int TOTAL_MESSAGES = 14;

    // Tracks progress + tick counter per player (server-side only)
    private static final Map<UUID, Integer> PLAYER_PROGRESS = new HashMap<>();
    private static final Map<UUID, Integer> TICK_COUNTER    = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID  uuid  = player.m_20148_();
            ServerLevel level = (ServerLevel) player.m_9236_();
            int   progress    = PLAYER_PROGRESS.getOrDefault(uuid, 0);

            // Checked before the counter update, so finished players stop accumulating ticks.
            if (progress >= TOTAL_MESSAGES) continue;

            EventDifficultyManager dm = EventDifficultyManager.get(level, player);

            int tc = TICK_COUNTER.getOrDefault(uuid, 0) + 1;
            TICK_COUNTER.put(uuid, tc);

            int interval = dm.getCheckInterval(EventDifficultyManager.EventType.GlitchScreenEvent);
            if (tc < interval) continue;
            TICK_COUNTER.put(uuid, 0);

            // The comparison is > rather than >=, so a roll exactly equal to the chance still
            // passes.
            if (Math.random() > dm.getSpawnChance(EventDifficultyManager.EventType.GlitchScreenEvent)) continue;

            // Send one packet to this player telling them to show the next message
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new GlitchScreenPacket(progress, player.m_7755_().getString())
            );

            // Example: stored progress 0 sends index 0, stores 1, and logs 1/14.
            PLAYER_PROGRESS.put(uuid, progress + 1);

            watch_jar.LOGGER.info("GlitchScreen [{}/{}]: sent to {}",
                    progress + 1, TOTAL_MESSAGES, player.m_7755_().getString());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID uuid = player.m_20148_();
        TICK_COUNTER.put(uuid, 0);
    }
}
