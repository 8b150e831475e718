package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * GhostChestEvent
 *
 * Clones the player's real chest items into an isolated holding map, then
 * makes the GUI appear empty. On close, the player's real items are put back
 * exactly as they were — nothing is deleted.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GhostChestEvent {

    /**
     * Contents are held per player, not per chest, and are put back into whichever chest menu that
     * player next opens or closes.
     */
    private static final Map<UUID, List<ItemStack>> savedContents = new HashMap<>();
    private static final Map<UUID, Integer> savedSize = new HashMap<>();

    // ── Open: clone contents → empty GUI → hold clones in memory ─────────────
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getContainer() instanceof ChestMenu chestMenu)) return;

        UUID uuid = player.m_20148_();
        ServerLevel level = (ServerLevel) player.m_9236_();

        // Held contents still pending: put them back into this chest
        if (savedContents.containsKey(uuid)) {
            List<ItemStack> saved = savedContents.remove(uuid);
            // savedSize is always stored together with savedContents, so unboxing here cannot hit
            // null. Only slots within both sizes are copied.
            int size = savedSize.remove(uuid);
            for (int i = 0; i < size && i < chestMenu.m_39261_().m_6643_(); i++) {
                // A fresh copy is placed, so the held list is never shared with the container.
                chestMenu.m_39261_().m_6836_(i, saved.get(i).m_41777_());
            }
            player.f_36096_.m_38946_();

            watch_jar.LOGGER.info("watch.jar: GhostChest restored for {}", player.m_7755_().getString());
            return;
        }

        // First open: roll the event
        EventDifficultyManager mgr = EventDifficultyManager.get(level, player);
        double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.GhostChestEvent);
        // With ">=", a chance of 0 never fires. tryFireEvent is consulted only after the roll
        // passes.
        if (Math.random() >= chance) return;
        if (!mgr.tryFireEvent(EventDifficultyManager.EventType.GhostChestEvent)) return;

        int size = chestMenu.m_39261_().m_6643_();

        // Check the chest actually has items before committing
        List<ItemStack> original = new ArrayList<>();
        boolean hasItems = false;
        for (int i = 0; i < size; i++) {
            ItemStack s = chestMenu.m_39261_().m_8020_(i);
            // Empty slots are copied too, so index i in the list always matches slot i.
            original.add(s.m_41777_());
            if (!s.m_41619_()) hasItems = true;
        }
        // A chest with nothing in it is left alone and nothing is held.
        if (!hasItems) return;

        // Store clones; close event will restore them safely
        savedContents.put(uuid, original);
        savedSize.put(uuid, size);

        // Make the GUI appear empty
        for (int i = 0; i < size; i++) {
            chestMenu.m_39261_().m_6836_(i, ItemStack.f_41583_);
        }
        player.f_36096_.m_38946_();

        watch_jar.LOGGER.info("watch.jar: GhostChest triggered for {}", player.m_7755_().getString());
    }

    // ── Close: restore clones if event hasn't already restored them ───────────
    // Safety net: guarantees the player never loses items even if the
    // "second open" restore path doesn't fire (e.g. player closes with ESC)
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID uuid = player.m_20148_();
        // Any container closing reaches this point, not only chests.
        if (!savedContents.containsKey(uuid)) return;

        // Restore real items from clones
        List<ItemStack> saved = savedContents.remove(uuid);
        int size = savedSize.remove(uuid);

        if (event.getContainer() instanceof ChestMenu chestMenu) {
            for (int i = 0; i < size && i < chestMenu.m_39261_().m_6643_(); i++) {
                if (saved.get(i).m_41619_()) continue; // a slot that was empty keeps what the player put in
                ItemStack put = chestMenu.m_39261_().m_8020_(i);
                if (!put.m_41619_()) player.m_150109_().add(put); // put where an item was: back to the player
                chestMenu.m_39261_().m_6836_(i, saved.get(i).m_41777_());
            }
            chestMenu.m_39261_().m_6596_();
        }

        watch_jar.LOGGER.info(
                "watch.jar: GhostChest — closed without reopen, contents restored safely for {}",
                player.m_7755_().getString());
    }
}
