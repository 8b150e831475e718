/*
 * Shows a player a random fake item in place of their crafting result for a few ticks, then puts
 * the real result back. At the end of each server tick, any player with a CraftingMenu open and a
 * result in slot 0 gets a difficulty-scaled roll. If the roll passes and the manager allows the
 * event, the server sends a slot packet holding a random FAKE_ITEMS stack and a
 * PacketCraftingOutputFlash. The real stack goes into activeFlashes, keyed by UUID, with a 3-tick
 * countdown. Later ticks count that down and then resend the real stack; the server-side menu
 * itself is not changed.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.SimplePackets;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

public class CraftingOutputFlashEvent {

    /**
     * One entry is picked per trigger with nextInt(FAKE_ITEMS.length), so each listed item is
     * equally likely.
     */
    private static final Item[] FAKE_ITEMS = {
            Items.f_42500_,
            Items.f_42583_,
            Items.f_42591_,
            Items.f_42403_,
            Items.f_42401_,
            Items.f_41832_
    };

    // -------------------------------------------------------------------------
    // FORGE BUS — server: intercept crafting output and send fake slot packet.
    // -------------------------------------------------------------------------
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        /**
         * One generator shared by all players, used both for the trigger roll and for choosing the
         * fake item.
         */
        private static final Random RANDOM = new Random();

        /**
         * Tracks active flash sequences: player UUID → real result and remaining ticks until restore.
         */
        private static final Map<UUID, FlashEntry> activeFlashes = new HashMap<>();

        /**
         * containerId is the menu id at trigger time and is reused for the restore packet, while
         * ticksLeft drops by one per server tick.
         */
        private record FlashEntry(int containerId, ItemStack real, int ticksLeft) {
        }

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // ServerTickEvent fires in both START and END phases, so filtering to END makes each
            // countdown step and each roll happen once per tick.
            if (event.phase != TickEvent.Phase.END) return;

            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                UUID uuid = player.m_20148_();

                // --- Handle in-progress flash countdown ---
                if (activeFlashes.containsKey(uuid)) {
                    FlashEntry f = activeFlashes.get(uuid);
                    // Trace: the trigger tick stores 3, the next tick makes it 2, the next makes
                    // it 1, and the third tick after the trigger sees 1 and restores the real
                    // stack.
                    if (f.ticksLeft() <= 1) {
                        // Restore the real item in the result slot
                        player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(
                                f.containerId(), player.f_36096_.m_182424_(), 0, f.real()));
                        activeFlashes.remove(uuid);
                    } else {
                        // Records are immutable, so the decrement replaces the map entry with a
                        // new FlashEntry.
                        activeFlashes.put(uuid, new FlashEntry(f.containerId(), f.real(), f.ticksLeft() - 1));
                    }
                    // A player mid-flash skips the roll below, so a second flash cannot start
                    // until the restore removes the entry.
                    continue;
                }

                // --- Check if the player has a CraftingMenu open with a real result ---
                if (!(player.f_36096_ instanceof CraftingMenu menu)) continue;

                ItemStack result = menu.m_38853_(0).m_7993_();
                if (result.m_41619_()) continue;

                // --- Roll for trigger ---
                ServerLevel level = (ServerLevel) player.m_9236_();
                EventDifficultyManager mgr = EventDifficultyManager.get(level, player);
                double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.CraftingOutputFlashEvent);
                // The roll happens on every tick the menu is open, with no interval counter: a
                // chance of 0 never passes, and a chance of 1 or more always reaches tryFireEvent.
                if (RANDOM.nextDouble() >= chance) continue;
                if (!mgr.tryFireEvent(EventDifficultyManager.EventType.CraftingOutputFlashEvent))
                    continue;

                // --- Send fake item for exactly 3 ticks ---
                ItemStack fake = new ItemStack(FAKE_ITEMS[RANDOM.nextInt(FAKE_ITEMS.length)]);
                // The same container id and the menu's m_182424_ value are sent, so the client
                // applies the fake stack to the open crafting screen's slot 0.
                int containerId = menu.f_38840_;
                player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(
                        containerId, menu.m_182424_(), 0, fake));
                // The 3 sent to the client matches the 3-tick countdown stored just below.
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SimplePackets.PacketCraftingOutputFlash(3));

                // Store real result to restore after 3 ticks
                activeFlashes.put(uuid, new FlashEntry(containerId, result.m_41777_(), 3));
            }
        }
    }
}
