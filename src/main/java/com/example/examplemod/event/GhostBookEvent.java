/*
 * Runs a per-player sequence of marked written books. On a timed, chance-gated server check, the
 * next entry of EVENT_BOOKS is placed in an empty inventory slot. Right-clicking it in the main
 * hand starts a reading state, and once a grace period has passed, any movement ends that state,
 * as does opening a container while reading; ending it removes the book and advances the player's
 * index. All progress sits in static maps keyed by player UUID, shared by the three handlers and
 * wiped when the level's seed value changes. After the last entry the player is marked finished
 * and gets no more books.
 */
package com.example.examplemod.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handlers are static and registered on the Forge bus, so the maps below are shared by every
 * player on the server and live only in memory.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GhostBookEvent {

    /**
     * Boolean NBT key that isGhostBook requires; a book of the same item type without it is
     * ignored by every handler.
     */
    private static final String   GHOST_BOOK_TAG      = "GhostBookMarker";
    /**
     * Movement is checked only once the ticks since the right-click reach this; before that, only
     * a container open ends reading.
     */
    private static final int      READING_GRACE_TICKS = 60; // 3 seconds before movement cancels

    // One book gives its full text at once on right-click.
    // After all books are consumed the player is permanently done.
    private static final String[][] EVENT_BOOKS = {
            { "Something was here."                           },
            { "It came back.",   "It knows you now."           },
            { "You keep reading.", "It keeps writing."          },
            { "Do not look behind you."                       },
            { "You never counted them before.",
                    "Start counting.",
                    "Stop."                                    },
            { "It is taking something.",
                    "You feel it.",
                    "You let it."                              },
            { "It no longer needs you to open it.",
                    "It opens.",
                    "You watch.",
                    "You understand nothing.",
                    "Keep watching."                           },
            { "Kee\u00ADwat\u200Bhing." },
            { "Yo\u00ADun\u200Ber\u00ADtan\u200Bd no\u00ADhing." },
            { "\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588" },
            { "gni hctaw peeK" },
            { ".tc\u00ADerr\u200Boc si ta\u00ADhT" },
            { "\u2591\u2592\u2593\u2588\u2593\u2592\u2591\u2588\u2592\u2591\u2593\u2588\u2592\u2591\u2593\u2588\u2593\u2592\u2591\u2588" },
            { "stop reading" },
            { "S T O P   R E A D I N G" },
            { " " },
            { " " }
    };

    // ── Per-player state ─────────────────────────────────────────────────────
    private static final Map<UUID, Integer>  tickCounter   = new HashMap<>();
    /**
     * Slot the current unread book was put in; while the book is still there, the tick loop makes
     * no new rolls for that player.
     */
    private static final Map<UUID, Integer>  bookSlot      = new HashMap<>();
    /**
     * Index of the next book to give; only removeGhostBook increments it, so a book moved away
     * unread is offered again with the same text later.
     */
    private static final Map<UUID, Integer>  eventCount    = new HashMap<>();
    /**
     * Players past the last book; checked before any counting, so they cost one lookup per tick.
     */
    private static final Set<UUID>           finished      = new HashSet<>();

    // Reading-guard state
    private static final Set<UUID>           reading       = new HashSet<>();
    /**
     * Game time when reading began; a missing entry is treated as starting on the current tick.
     */
    private static final Map<UUID, Long>     readingStart  = new HashMap<>();
    /**
     * Position snapshot taken on the first tick after the grace period, so movement is measured
     * from there, not from where the player clicked.
     */
    private static final Map<UUID, double[]> lastPos       = new HashMap<>();

    /**
     * Sentinel for no seed recorded yet: the first tick only stores the value, and a later
     * different value calls clearAll so progress does not carry into another world on the same
     * server.
     */
    private static long knownWorldSeed = Long.MIN_VALUE;

    // ── Server tick — passive eligibility window ─────────────────────────────
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires the tick in both START and END phases; handling only END runs this once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;

        ServerLevel overworld = event.getServer().m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        long currentSeed = overworld.m_7328_();
        if (knownWorldSeed == Long.MIN_VALUE) {
            knownWorldSeed = currentSeed;
        } else if (knownWorldSeed != currentSeed) {
            knownWorldSeed = currentSeed;
            clearAll();
        }

        // Get difficulty manager for this world
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(overworld);
        // Same clock onRightClickItem stores as the start, so the subtraction below counts ticks.
        long gameTime = overworld.m_46467_();

        for (ServerPlayer player : overworld.m_6907_()) {
            UUID uuid = player.m_20148_();

            // ── Active reading grace period ──────────────────────────────────
            if (reading.contains(uuid)) {
                long startTick = readingStart.getOrDefault(uuid, gameTime);
                // Reading players skip the timers and rolls entirely. Example: start 1000, at tick
                // 1060 the difference reaches 60 and movement checks begin.
                if (gameTime - startTick >= READING_GRACE_TICKS) {
                    // Grace window elapsed — watch for movement
                    double[] pos = lastPos.get(uuid);
                    // The first tick after the grace period only stores the position; comparison
                    // starts on the next tick.
                    if (pos == null) {
                        lastPos.put(uuid, new double[]{ player.m_20185_(), player.m_20186_(), player.m_20189_() });
                    } else {
                        double dx = player.m_20185_() - pos[0];
                        double dy = player.m_20186_() - pos[1];
                        double dz = player.m_20189_() - pos[2];
                        // The squared threshold 0.001 is a distance of about 0.032 blocks, so
                        // almost any step ends reading.
                        if (dx * dx + dy * dy + dz * dz > 0.001) {
                            removeGhostBook(player, uuid);
                        }
                    }
                }
                // Skips the eligibility code so bookSlot is kept while reading and removeGhostBook
                // can still find the slot.
                continue;
            }

            // ── Passive eligibility ─────────────────────────────────────────
            if (finished.contains(uuid)) continue;
            Integer slot = bookSlot.get(uuid);
            // A book still in its recorded slot blocks any new one until it is read.
            if (slot != null && isGhostBook(player.m_150109_().m_8020_(slot))) continue;
            bookSlot.remove(uuid); // a book moved or dropped unread is forgotten

            // The counter climbs each tick to the interval from EventDifficultyManager, then
            // resets; an interval of 1200 gives one roll per 1200 ticks per player.
            int ticks = tickCounter.getOrDefault(uuid, 0) + 1;
            tickCounter.put(uuid, ticks);

            int interval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.GhostBookEvent);
            if (ticks < interval) continue;
            tickCounter.put(uuid, 0);

            double chance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.GhostBookEvent);
            // Passes when the random value is at most chance; a chance of 0.25 succeeds about one
            // roll in four.
            if (Math.random() > chance) continue;

            int eventIndex = eventCount.getOrDefault(uuid, 0);
            // The finished mark is set only after a roll succeeds following the last book.
            if (eventIndex >= EVENT_BOOKS.length) {
                finished.add(uuid);
                continue;
            }

            int emptySlot = findEmptySlot(player);
            // With a full inventory the roll is spent and the counter already reset, so the next
            // try waits a full interval.
            if (emptySlot == -1) continue;

            giveGhostBook(player, emptySlot, EVENT_BOOKS[eventIndex]);
            bookSlot.put(uuid, emptySlot);
        }
    }

    // ── Right-click — start reading ──────────────────────────────────────────
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Server players only, and main hand only; clicking a book in the off hand never starts
        // reading.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND)        return;

        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!isGhostBook(held)) return;

        UUID uuid = player.m_20148_();
        // Repeated clicks do not restart the grace period.
        if (reading.contains(uuid)) return; // already reading

        reading.add(uuid);
        readingStart.put(uuid, player.m_9236_().m_46467_());
        lastPos.remove(uuid); // reset position so grace period resets properly
    }

    // ── Open any container/menu → consume ────────────────────────────────────
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID uuid = player.m_20148_();
        // Any container opened while reading consumes the book at once, grace period or not.
        if (reading.contains(uuid)) {
            removeGhostBook(player, uuid);
        }
    }

    // ── Give ─────────────────────────────────────────────────────────────────
    private static void giveGhostBook(ServerPlayer player, int slot, String[] sentences) {
        // Sentences are joined with newlines into one page; two sentences give "a\nb".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sentences.length; i++) {
            if (i > 0) sb.append("\n");
            sb.append(sentences[i]);
        }

        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = new CompoundTag();
        // Empty title and author; the marker set true is what makes isGhostBook accept it.
        tag.m_128359_("title",  "");
        tag.m_128359_("author", "");
        tag.m_128379_(GHOST_BOOK_TAG, true);

        ListTag pages = new ListTag();
        // The joined text is wrapped as a literal component and stored as a single serialized page
        // string.
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(sb.toString()))));
        tag.m_128365_("pages", pages);

        book.m_41751_(tag);
        // Overwrites the slot directly; the caller passes a slot found empty, so nothing is
        // replaced.
        player.m_150109_().m_6836_(slot, book);
        player.f_36095_.m_38946_();
    }

    // ── Remove ────────────────────────────────────────────────────────────────
    private static void removeGhostBook(ServerPlayer player, UUID uuid) {
        // Reading state is cleared first so the player returns to passive checks on the next tick.
        reading.remove(uuid);
        readingStart.remove(uuid);
        lastPos.remove(uuid);

        Integer slot = bookSlot.remove(uuid);
        // If the book was moved before reading began, no slot is known: nothing is removed and the
        // index does not advance.
        if (slot == null) return;

        ItemStack item = player.m_150109_().m_8020_(slot);
        // Clears the slot only if it still holds a marked book, so a swapped-in item stays; the
        // index advances either way.
        if (isGhostBook(item)) {
            player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            player.f_36095_.m_38946_();
        }

        eventCount.put(uuid, eventCount.getOrDefault(uuid, 0) + 1);
    }

    private static boolean isGhostBook(ItemStack stack) {
        // Requires both the item type and a true marker; a stack with no tag gives false.
        if (!stack.m_150930_(Items.f_42615_))   return false;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(GHOST_BOOK_TAG);
    }

    private static int findEmptySlot(ServerPlayer player) {
        // Scans from slot 0 across the whole inventory size and returns the first empty slot, or
        // -1 if none.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_41619_()) return i;
        }
        return -1;
    }

    /**
     * Resets every player, including finished ones, so books start again from the first entry.
     */
    private static void clearAll() {
        tickCounter.clear();
        bookSlot.clear();
        eventCount.clear();
        finished.clear();
        reading.clear();
        readingStart.clear();
        lastPos.clear();
    }
}
