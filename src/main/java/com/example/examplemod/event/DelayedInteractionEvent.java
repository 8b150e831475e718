/*
 * Holds back some block breaks and right-clicks on blocks and replays them 20 to 39 ticks later,
 * but only after a saved counter reaches ACTIVATION_DELAY ticks. The two hooks roll a chance from
 * EventDifficultyManager, call tryFireEvent only when the roll passes, cancel the original action
 * and queue a record. onServerTick advances the shared ActivationData counter and then drains
 * every due record from the two static lists. The lists are shared by all players and levels and
 * live only in memory.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "watch_jar")
public class DelayedInteractionEvent {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random RANDOM = new Random();

    private static final boolean TEST_MODE = false;

    /**
     * Counted in calls to ActivationData.tick, one per server tick, so at 20 ticks per second
     * activation comes after 20 minutes of server running.
     */
    private static final long ACTIVATION_DELAY = 24000L;

    /**
     * Records keep the ServerPlayer and ServerLevel objects themselves; nothing here writes the
     * lists to disk, so queued actions are lost on shutdown.
     */
    private static final List<DelayedBreak> pendingBreaks = new ArrayList<>();
    private static final List<DelayedInteract> pendingInteracts = new ArrayList<>();

    /**
     * originalState lets the tick loop skip the break if the block changed while it waited.
     */
    private record DelayedBreak(BlockPos pos, ServerPlayer player, long executeTime, BlockState originalState, ServerLevel level) {}
    private record DelayedInteract(BlockPos pos, ServerPlayer player, InteractionHand hand, long executeTime, ServerLevel level) {}

    public static class ActivationData extends SavedData {

        /**
         * Grows by one per server tick until activation, then stays fixed because tick returns
         * early.
         */
        private long playtime = 0;
        private boolean activated = false;

        public ActivationData() {}

        /**
         * Reads the same two keys that m_7176_ writes.
         */
        public ActivationData(CompoundTag tag) {
            playtime = tag.m_128454_("DelayedInteractionPlaytime");
            activated = tag.m_128471_("DelayedInteractionActivated");
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128356_("DelayedInteractionPlaytime", playtime);
            tag.m_128379_("DelayedInteractionActivated", activated);
            return tag;
        }

        public void tick() {
            if (activated) return;

            playtime += 1;

            if (playtime >= ACTIVATION_DELAY) {
                activated = true;
                LOGGER.info("watch.jar: DelayedInteractionEvent activated");
            }

            // Runs only on counting ticks; after activation the early return skips it.
            m_77762_();
        }

        public boolean isActivated() {
            return activated;
        }

        /**
         * Always goes through the server's overworld, whatever level is passed, so every dimension
         * shares one counter.
         */
        public static ActivationData get(ServerLevel level) {
            return level.m_7654_().m_129783_()
                    .m_8895_()
                    .m_164861_(
                            ActivationData::new,
                            ActivationData::new,
                            "delayed_interaction_playtime"
                    );
        }
    }

    // ========================
    // Break hook
    // ========================

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {

        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        ActivationData data = ActivationData.get(level);
        if (!data.isActivated()) return;

        // Chance and firing are decided per player, unlike the single activation counter.
        EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

        double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.DelayedInteractionEvent);
        // With a chance of 0.25, about one break in four goes on to the tryFireEvent check.
        boolean shouldDelay = RANDOM.nextDouble() < chance;

        if (!shouldDelay) return;

        if (!mgr.tryFireEvent(EventDifficultyManager.EventType.DelayedInteractionEvent)) return;

        // Cancelling leaves the block in place; the real break happens later in onServerTick.
        event.setCanceled(true);

        BlockPos pos = event.getPos();

        // nextInt(20) gives 0 to 19, so the delay is 20 to 39 ticks.
        long delay = 20 + RANDOM.nextInt(20);

        pendingBreaks.add(new DelayedBreak(
                pos,
                player,
                level.m_46467_() + delay,
                level.m_8055_(pos),
                level
        ));

        LOGGER.info("watch.jar: DelayedInteraction — break queued at {} ({} ticks)", pos, delay);
    }

    // ========================
    // Right-click hook
    // ========================

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        BlockState state = level.m_8055_(event.getPos());

        // Only blocks whose state.m_155947_() is true are candidates for a delayed click.
        if (!state.m_155947_()) return;

        ActivationData data = ActivationData.get(level);
        if (!data.isActivated()) return;

        EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

        // Half the break chance, so 0.25 becomes 0.125 for clicks.
        double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.DelayedInteractionEvent) * 0.5;

        if (RANDOM.nextDouble() >= chance) return;

        if (!mgr.tryFireEvent(EventDifficultyManager.EventType.DelayedInteractionEvent)) return;

        // Cancelling and denying both block and item use stops the click from having any effect
        // now.
        event.setCanceled(true);
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);

        long delay = 20 + RANDOM.nextInt(20);

        pendingInteracts.add(new DelayedInteract(
                event.getPos(),
                player,
                event.getHand(),
                level.m_46467_() + delay,
                level
        ));

        LOGGER.info("watch.jar: DelayedInteraction — interact queued at {} ({} ticks)", event.getPos(), delay);
    }

    // ========================
    // Tick
    // ========================

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {

        if (event.phase != TickEvent.Phase.END) return;

        ServerLevel overworld = event.getServer().m_129783_();
        // The counter advances on every server tick, even with no players online.
        ActivationData.get(overworld).tick();

        // Execute times were computed from each queued level's clock but are compared against the
        // overworld clock.
        long now = overworld.m_46467_();

        // ---- Break
        Iterator<DelayedBreak> bi = pendingBreaks.iterator();

        while (bi.hasNext()) {
            DelayedBreak db = bi.next();

            // Entries not yet due stay in the list for a later tick.
            if (now < db.executeTime()) continue;

            // Removed before the level check, so an entry whose player changed dimension is
            // dropped rather than retried.
            bi.remove();

            // Only in the level it was queued in: the player may have changed dimension since
            if (db.player().m_9236_() instanceof ServerLevel pl && pl == db.level()) {

                BlockState current = pl.m_8055_(db.pos());

                // If the block was changed or already broken meanwhile, the queued break is
                // silently discarded.
                if (current.equals(db.originalState())) {

                    // Broken by the player as the game does: drops for the held tool, experience, tool wear
                    db.player().gameMode.destroyBlock(db.pos());

                    LOGGER.info("watch.jar: DelayedBreak executed at {}", db.pos());
                }
            }
        }

        // ---- Interact
        Iterator<DelayedInteract> ii = pendingInteracts.iterator();

        while (ii.hasNext()) {

            DelayedInteract di = ii.next();

            if (now < di.executeTime()) continue;

            ii.remove();

            if (di.player().m_9236_() instanceof ServerLevel pl && pl == di.level()) {

                BlockState st = pl.m_8055_(di.pos());

                // The replayed click uses a hit result at the player's position facing UP, not the
                // face and point of the original click.
                st.m_60664_(
                        pl,
                        di.player(),
                        di.hand(),
                        BlockHitResult.m_82426_(
                                di.player().m_20182_(),
                                Direction.UP,
                                di.pos()
                        )
                );

                LOGGER.info("watch.jar: DelayedInteract executed at {}", di.pos());
            }
        }
    }
}
