package com.example.examplemod.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * InventoryMisremember
 *
 * The player slightly "misremembers" where an item is:
 * after a successful roll, the next container they open swaps two
 * occupied inventory slots for a moment.
 *
 * Actually implemented: the server swaps two random server-side item stacks
 * for 3 ticks, then swaps them back. The player notices that what they
 * expected to be in slot A is in slot B.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InventoryMisremember {

    // ── TEST MODE ────────────────────────────────────────────────────────────
    private static final boolean TEST_MODE = false;
    // ── END TEST MODE ────────────────────────────────────────────────────────

    private static final Random RANDOM = new Random();
    private static final Map<UUID, Integer> tickCounters   = new HashMap<>();
    private static final Map<UUID, Boolean> shouldTrigger  = new HashMap<>();
    private static final Map<UUID, int[]> swappedSlots = new HashMap<>();
    private static final Map<UUID, Integer> restoreCountdown = new HashMap<>();

    /* ── Roll on server tick ─────────────────────────────────────────────── */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so this runs once per tick. While a restore is pending
        // the roll below is skipped, so no new trigger can be set until the swap is undone.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
            UUID uuid = p.m_20148_();
            ServerLevel level = (ServerLevel) p.m_9236_();
            EventDifficultyManager mgr = EventDifficultyManager.get(level, p);

            // Restore countdown
            if (restoreCountdown.containsKey(uuid)) {
                int rem = restoreCountdown.get(uuid) - 1;
                // The countdown is set to 3 on open, so the swap back happens on the third tick
                // after it.
                if (rem <= 0) {
                    // Swap back; whatever else changed in the inventory meanwhile stays
                    int[] slots = swappedSlots.remove(uuid);
                    if (slots != null) {
                        // This swaps the same two indices again, whatever stacks they hold now.
                        ItemStack first = p.m_150109_().m_8020_(slots[0]);
                        p.m_150109_().m_6836_(slots[0], p.m_150109_().m_8020_(slots[1]));
                        p.m_150109_().m_6836_(slots[1], first);
                        p.f_36095_.m_38946_();
                    }
                    restoreCountdown.remove(uuid);
                } else {
                    restoreCountdown.put(uuid, rem);
                }
                continue;
            }

            int tc = tickCounters.getOrDefault(uuid, 0) + 1;
            tickCounters.put(uuid, tc);
            int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.InventoryMisremember);
            if (tc < interval) continue;
            tickCounters.put(uuid, 0);

            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.InventoryMisremember);
            if (RANDOM.nextDouble() >= chance) continue;
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.InventoryMisremember)) continue;

            // The flag waits for the next container open. Further successful rolls before then
            // only set it again.
            shouldTrigger.put(uuid, true);
        }
    }

    /* ── On container open: do the swap ─────────────────────────────────── */
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        UUID uuid = p.m_20148_();
        if (!shouldTrigger.getOrDefault(uuid, false)) return;

        // The flag is cleared before the slot check, so a trigger is used up even when fewer than
        // two slots are filled.
        shouldTrigger.put(uuid, false);

        // Find two non-empty slots
        List<Integer> occupied = new ArrayList<>();
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            if (!p.m_150109_().m_8020_(i).m_41619_()) occupied.add(i);
        }
        if (occupied.size() < 2) return;

        int s1 = occupied.get(RANDOM.nextInt(occupied.size()));
        int s2;
        // The loop always ends, because occupied holds distinct indices and has at least two of
        // them.
        do { s2 = occupied.get(RANDOM.nextInt(occupied.size())); } while (s2 == s1);

        // Remember the two slots for the swap back
        swappedSlots.put(uuid, new int[] {s1, s2});

        // Swap
        var tmp = p.m_150109_().m_8020_(s1).m_41777_();
        // tmp holds the stack from s1 before s1 is overwritten.
        p.m_150109_().m_6836_(s1, p.m_150109_().m_8020_(s2).m_41777_());
        p.m_150109_().m_6836_(s2, tmp);
        p.f_36096_.m_38946_();

        restoreCountdown.put(uuid, 3); // swap back after 3 ticks
    }
}
