package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.PacketBedrockFlash;
import com.example.examplemod.network.PacketFakeDamage;
import com.example.examplemod.network.PacketTriggerEffect;
import com.example.examplemod.network.PacketWrongSeedMessage;
import com.example.examplemod.network.PacketWrongTime;

import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Every server tick: advances the shared difficulty (server time) and each online player's play time,
 * then, on its own interval and chance, sends one client illusion to a random online player.
 * Registered by watch_jar.java (no @EventBusSubscriber, so it runs once per tick).
 */
public class MultiplayerEventTicker {
    private static final Random RANDOM = new Random();
    private static int illusionCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel overworld = event.getServer().m_129783_();
        if (overworld == null) return;

        SharedEventDifficultyManager shared = SharedEventDifficultyManager.get(overworld);
        shared.tick();
        for (ServerPlayer player : shared.getOnlinePlayers()) EventDifficultyManager.addPlayTime(overworld, player);

        // ── Client illusions ─────────────────────────────────────────────────
        EventDifficultyManager.EventType type = EventDifficultyManager.EventType.ClientIllusion;
        if (++illusionCounter < EventDifficultyManager.get(overworld).getCheckInterval(type)) return;
        illusionCounter = 0;

        ServerPlayer target = shared.pickRandomPlayer();
        if (target == null) return;
        EventDifficultyManager mgr = EventDifficultyManager.get(overworld, target);
        if (RANDOM.nextDouble() >= mgr.getSpawnChance(type)) return;
        if (!mgr.tryFireEvent(type)) return;

        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), randomIllusion(overworld, target));
    }

    private static Object randomIllusion(ServerLevel overworld, ServerPlayer player) {
        return switch (RANDOM.nextInt(6)) {
            // The clock shows the opposite time of day for 10-20 s
            case 0 -> new PacketWrongTime(200 + RANDOM.nextInt(200), (overworld.m_46468_() + 12000) % 24000);
            // A "Seed: [...]" chat line with a seed that isn't this world's, wiped after 3-6 s
            case 1 -> new PacketWrongSeedMessage(RANDOM.nextLong(), 60 + RANDOM.nextInt(60));
            // A void chunk at the edge of vision (0.7-1.4 rad off the view direction)
            case 2 -> new PacketTriggerEffect(PacketTriggerEffect.FAKE_CHUNK_ERROR,
                    (float) (Math.toRadians(player.m_146908_()) + (RANDOM.nextBoolean() ? 1 : -1) * (0.7 + RANDOM.nextDouble() * 0.7)), 0);
            // The debug screen claims hundreds of days of play time for 30 s
            case 3 -> new PacketTriggerEffect(PacketTriggerEffect.PLAYTIME_LIE, 100 + RANDOM.nextInt(900), 600);
            // A hurt flash with no damage
            case 4 -> new PacketFakeDamage(10);
            default -> new PacketBedrockFlash(2 + RANDOM.nextInt(3));
        };
    }
}
