package com.example.examplemod.event;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

/**
 * InventoryEntityClosePacket  (server → client)
 *
 * Sent when InventoryEntity is spawned.
 * Sets a block-duration timestamp — as long as current time < blockUntilMs,
 * inventory screen openings are cancelled on the client.
 * Not a boolean flag: the inventory is blocked for 1 second after the packet arrives.
 *
 * Also forces the inventory GUI closed.
 */
public class InventoryEntityClosePacket {

    private static volatile long blockUntilMs = 0L;

    private static final long BLOCK_DURATION_MS = 1000L;

    public static boolean isBlocking() {
        return System.currentTimeMillis() < blockUntilMs;
    }

    public static void resetBlock() {
        blockUntilMs = 0L;
    }

    public InventoryEntityClosePacket() {}
    public InventoryEntityClosePacket(FriendlyByteBuf buf) {}

    public void encode(FriendlyByteBuf buf) {}

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // Lock the inventory for 1 second from NOW
            blockUntilMs = System.currentTimeMillis() + BLOCK_DURATION_MS;

            // Close current inventory screen immediately
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ instanceof InventoryScreen) {
                mc.m_91152_(null);
            }
        });
        ctx.setPacketHandled(true);
    }

    @Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT)
    public static class ClientEvents {

        /**
         * Intercept the inventory screen opening.
         * Cancelling ScreenEvent.Opening here means the inventory does not open
         * while blockUntilMs hasn't expired.
         */
        @SubscribeEvent
        public static void onScreenOpening(ScreenEvent.Opening event) {
            if (!isBlocking()) return;
            if (event.getNewScreen() instanceof InventoryScreen) {
                event.setCanceled(true);
            }
        }

        /** Reset block state on logout so it doesn't bleed into next session */
        @SubscribeEvent
        public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
            resetBlock();
        }
    }
}
