package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * InventoryEntityEvent
 *
 * Client-side only: detects the InventoryScreen opening.
 *
 * Flow:
 *   Client detects InventoryScreen opening
 *     → sends InventoryOpenPacket to server
 *     → server rolls the spawn chance from EventDifficultyManager
 *     → if success: server spawns InventoryEntity near the player
 *       → server sends InventoryEntityClosePacket
 *       → client forces the screen to close
 */
public class InventoryEntityEvent {

    /* ── Client-side interception ────────────────────────────────────────── */
    @Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientEvents {

        @SubscribeEvent
        public static void onInventoryOpen(ScreenEvent.Opening event) {
            if (!(event.getNewScreen() instanceof InventoryScreen)) return;

            // Do nothing while InventoryEntity is blocking the inventory
            if (InventoryEntityClosePacket.isBlocking()) {
                // Event is cancelled by InventoryEntityClosePacket's own handler,
                // but we also guard here to avoid sending the packet
                return;
            }

            // Notify server — it will decide whether to spawn AND force-close us
            // We do NOT setScreen(null) here — we wait for InventoryEntityClosePacket
            // which the server sends back when it spawns the entity.
            ModNetwork.CHANNEL.send(
                    PacketDistributor.SERVER.noArg(),
                    new InventoryOpenPacket()
            );
        }
    }
}
