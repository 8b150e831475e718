/*
 * Splits the warning into a server ticker and a client overlay renderer, both in this file. On the
 * server, a player's counter advances only on ticks where atOcean holds. Once it reaches the
 * shared manager's check interval, it resets, and the shared chance and tryFireSharedEvent decide
 * whether a random warning goes to that player alone. On the client, the text is drawn in the
 * middle of the screen after the chat panel, for as long as ClientOceanWarningState holds a
 * message with displayTicks above zero.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.client.ClientOceanWarningState;
import com.example.examplemod.network.SimplePackets;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * SharedOceanWarning: a player out on the open water is warned, in the middle of the screen, about what is below.
 */
public class OceanWarningEvent {

    /**
     * The index comes from RANDOM.nextInt(WARNINGS.length), so adding a line here needs no other
     * change.
     */
    static final String[] WARNINGS = {
        "Don't look down.",
        "Something is beneath you.",
        "It can see you from below.",
        "Turn back. Now.",
        "The water is not empty."
    };

    /** Open water: nearly all of a 17x17 sample under the player's feet is water. */
    static boolean atOcean(Level level, BlockPos feet) {
        // The loops take nine points, at offsets -8, 0 and 8 on each axis and one block below the
        // feet, spread across a 17x17 area.
        int water = 0;
        for (int dx = -8; dx <= 8; dx += 8)
            for (int dz = -8; dz <= 8; dz += 8)
                if (level.m_8055_(feet.m_7918_(dx, -1, dz)).m_60713_(Blocks.WATER)) water++;
        // At least 7 of the 9 points must be water: two dry points still count as ocean, three do
        // not.
        return water >= 7;
    }

    // ── Server: fires the packet ──────────────────────────────────────────────
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        private static final Random RANDOM = new Random();
        private static final Map<UUID, Integer> tickCounters = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            // The shared manager is always read from the overworld, while atOcean below checks the
            // player's own level.
            ServerLevel overworld = event.getServer().m_129783_();
            SharedEventDifficultyManager shared = SharedEventDifficultyManager.get(overworld);
            SharedEventDifficultyManager.SharedEventType type = SharedEventDifficultyManager.SharedEventType.SharedOceanWarningEvent;

            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                // Only ticks spent at the ocean count toward the interval
                if (!atOcean(player.m_9236_(), player.m_20183_())) continue;

                UUID uuid = player.m_20148_();
                // Ticks away from the ocean skip the increment but do not reset the counter, so
                // time at sea adds up across separate trips.
                int tc = tickCounters.getOrDefault(uuid, 0) + 1;
                tickCounters.put(uuid, tc);

                if (tc < shared.getCheckInterval(type)) continue;
                tickCounters.put(uuid, 0);

                if (RANDOM.nextDouble() >= shared.getSpawnChance(type)) continue;
                if (!shared.tryFireSharedEvent(type)) continue;

                String warning = WARNINGS[RANDOM.nextInt(WARNINGS.length)];
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SimplePackets.PacketOceanWarning(warning));
            }
        }
    }

    // ── Client: draws the warning while it lasts (ClientTickHandler counts it down) ──
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {

        @SubscribeEvent
        public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
            // The warning is drawn only after the chat panel overlay, so it appears once per
            // frame.
            if (!event.getOverlay().id().equals(VanillaGuiOverlay.CHAT_PANEL.id())) return;
            String msg = ClientOceanWarningState.activeMessage;
            if (ClientOceanWarningState.displayTicks <= 0 || msg == null) return;

            Minecraft mc = Minecraft.m_91087_();
            // Centring: with a width of 480 and a text width of 100, x = (480 - 100) / 2 = 190. y
            // sits a third of the way down the screen.
            int x = (mc.m_91268_().m_85445_() - mc.f_91062_.m_92895_(msg)) / 2;
            int y = mc.m_91268_().m_85446_() / 3;
            event.getGuiGraphics().m_280488_(mc.f_91062_, msg, x, y, 0xAA0000);
        }
    }
}
