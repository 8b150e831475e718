/*
 * Rearranges the items of one chest near a server player when that player closes a container,
 * gated by a difficulty manager and a per-player cooldown. The close handler passes the manager's
 * chance roll and its fire check, then the cooldown. It then scans the block box around the player
 * and hands each chest to rearrangeChest. The first chest that reports a change stamps the
 * cooldown and ends the scan. The cooldown map is static, so it is shared across all players and
 * levels and keyed by player UUID.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ChestRearrangementEvent {

    /**
     * Wall-clock millisecond time of each player's last successful rearrangement; a player with no
     * entry defaults to 0, so their first trigger always clears the cooldown.
     */
    private static final Map<UUID, Long> LAST_TRIGGER = new HashMap<>();
    /**
     * 120 000 ms is two minutes between rearrangements for the same player.
     */
    private static final long COOLDOWN_MS = 120_000L;

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();
        EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

        // Spawn chance
        double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.ChestRearrangementEvent);
        // Returns unless the level's random roll is below the manager's chance; the cooldown is
        // only checked after both this roll and tryFireEvent have passed.
        if (level.f_46441_.m_188500_() >= chance) return;
        if (!mgr.tryFireEvent(EventDifficultyManager.EventType.ChestRearrangementEvent))
            return;

        // Per-player cooldown
        UUID uuid = player.m_20148_();
        long now = System.currentTimeMillis();
        // Example: a last trigger at 1 000 000 and now at 1 100 000 gives 100 000, which is below
        // 120 000, so nothing happens.
        if (now - LAST_TRIGGER.getOrDefault(uuid, 0L) < COOLDOWN_MS) return;

        // Find nearby chests within 3 blocks horizontally and 2 vertically
        BlockPos playerPos = player.m_20183_();
        // Scans 7 × 5 × 7 = 245 positions with dx outermost, so the first qualifying chest in that
        // order is the one changed.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    BlockEntity be = level.m_7702_(playerPos.m_7918_(dx, dy, dz));
                    if (!(be instanceof ChestBlockEntity chest)) continue;

                    // Chests with fewer than two stacks return false, and the scan moves on to the
                    // next position.
                    if (rearrangeChest(chest, level)) {
                        LAST_TRIGGER.put(uuid, now);
                        watch_jar.LOGGER.info("watch.jar: ChestRearrangement triggered for {}",
                                player.m_7755_().getString());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns false and leaves the chest untouched when fewer than two slots hold items; otherwise
     * it applies one of three layouts and returns true. items and slots stay index-aligned, so
     * items.get(i) came from slots.get(i).
     */
    private static boolean rearrangeChest(ChestBlockEntity chest, ServerLevel level) {
        int size = chest.m_6643_();

        // Collect non-empty items with their slots
        List<ItemStack> items = new ArrayList<>();
        List<Integer> slots = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            ItemStack s = chest.m_8020_(i);
            if (!s.m_41619_()) {
                items.add(s.m_41777_());
                slots.add(i);
            }
        }
        // With a single stack, every layout would leave the chest looking unchanged.
        if (items.size() < 2) return false;

        RandomSource rng = level.m_213780_();
        double roll = rng.m_188500_();

        // The roll picks a branch: 0.25 gives a full shuffle, 0.55 a partial swap and 0.85 a
        // scatter.
        if (roll < 0.4) {
            // ── FULL SHUFFLE: shuffle items among the occupied slots ───────
            Collections.shuffle(items, new Random(rng.m_188505_()));

            // Clear all slots first
            for (int i = 0; i < size; i++) chest.m_6836_(i, ItemStack.f_41583_);
            // Place shuffled items back
            for (int i = 0; i < items.size(); i++) chest.m_6836_(slots.get(i), items.get(i));

        } else if (roll < 0.7) {
            // ── PARTIAL SWAP: swap a few random pairs of slots ────────────
            int swaps = Math.min(2 + rng.m_188503_(2), slots.size() - 1);
            // Draws may repeat or coincide, so fewer visible swaps can happen. With two stacks,
            // the cap slots.size() - 1 allows at most one swap.
            for (int i = 0; i < swaps; i++) {
                int a = rng.m_188503_(slots.size());
                int b = rng.m_188503_(slots.size());
                if (a == b) continue;
                // The stack in slot a is copied before slot a is overwritten, so the original
                // contents of a still reach slot b.
                ItemStack tmp = chest.m_8020_(slots.get(a)).m_41777_();
                chest.m_6836_(slots.get(a), chest.m_8020_(slots.get(b)).m_41777_());
                chest.m_6836_(slots.get(b), tmp);
            }

        } else {
            // ── SCATTER: place items into random slots across the chest ───
            List<Integer> all = new ArrayList<>();
            // Unlike the full shuffle, items can land in slots that were empty before.
            // items.size() never exceeds size, so all.get(i) always exists.
            for (int i = 0; i < size; i++) all.add(i);
            Collections.shuffle(all, new Random(rng.m_188505_()));

            for (int i = 0; i < size; i++) chest.m_6836_(i, ItemStack.f_41583_);
            for (int i = 0; i < items.size(); i++) chest.m_6836_(all.get(i), items.get(i));
        }

        // Runs once after whichever branch was taken.
        chest.m_6596_();
        return true;
    }
}
