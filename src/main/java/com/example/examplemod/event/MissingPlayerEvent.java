/*
 * With two or more players online, each player's own counter advances every server tick toward the
 * MissingPlayerEvent check interval. When the counter reaches that interval it resets, and the
 * chance roll and the per-player lock decide whether that player alone is sent a packet with a
 * random other player's name. On the client, ClientEvents.triggerClientSide turns that stored name
 * into a yellow chat line.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.client.ClientMissingPlayerState;
import com.example.examplemod.network.SimplePackets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * MissingPlayer: the counterpart of FakeJoinEvent — one player reads "X left the game" in chat
 * about another player who is still online.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MissingPlayerEvent {

    private static final Random RANDOM = new Random();
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        List<ServerPlayer> players = event.getServer().m_6846_().m_11314_();
        // This returns before the loop, so no counter advances while fewer than two players are
        // online.
        if (players.size() < 2) return; // needs someone else to go missing

        for (ServerPlayer player : players) {
            UUID uuid = player.m_20148_();
            ServerLevel level = (ServerLevel) player.m_9236_();
            EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

            // The interval is fetched fresh on each tick and includes random variation, so the
            // counter is compared against a value that can move from tick to tick. The counter
            // resets only when it reaches the value fetched on that tick.
            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);
            if (tc < mgr.getCheckInterval(EventDifficultyManager.EventType.MissingPlayerEvent)) continue;
            tickCounters.put(uuid, 0);

            if (RANDOM.nextDouble() >= mgr.getSpawnChance(EventDifficultyManager.EventType.MissingPlayerEvent)) continue;
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.MissingPlayerEvent)) continue;

            // The player is excluded by reference. The list keeps at least one entry, because the
            // size check above guarantees another player is online.
            List<ServerPlayer> others = players.stream().filter(p -> p != player).toList();
            String name = others.get(RANDOM.nextInt(others.size())).m_7755_().getString();
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SimplePackets.PacketMissingPlayer(name));
        }
    }

    /** Client side, called by ClientMissingPlayerState.show. */
    public static class ClientEvents {
        public static void triggerClientSide() {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || ClientMissingPlayerState.playerName == null) return;
            // It uses the game's own translation key for a player leaving, with the name inserted
            // as literal text, so the line reads like a genuine leave message. Nothing happens if
            // no name has arrived yet.
            mc.f_91074_.m_5661_(Component.translatable("multiplayer.player.left",
                    Component.m_237113_(ClientMissingPlayerState.playerName)).withStyle(ChatFormatting.YELLOW), false);
        }
    }
}
