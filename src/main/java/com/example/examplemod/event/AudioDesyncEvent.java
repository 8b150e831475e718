/*
 * Plays unsettling sounds at random spots around players once enough server ticks have passed.
 * Each END-phase server tick, the overworld's saved counter advances until it reaches the
 * activation delay and then stays activated across reloads. After that, a tick first counts down
 * and sends any queued follow-up sounds, then rolls for each online player using the interval and
 * chance from the difficulty manager. A hit sends one positioned sound packet and may queue a
 * second one in the shared static map, which the following ticks send.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.PacketAudioDesync;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * AUDIO DESYNC EVENT
 *
 * After 10 minutes of playtime, sounds start appearing from odd positions
 * around the player. Occasionally a second sound follows a few ticks later
 * from another position to create a subtle uncanny effect.
 *
 * Implementation: server sends a PacketAudioDesync with the sound id and the
 * XYZ position it should come from.
 *
 * Persistence: playtime accumulates in AudioDesyncData (saved data) so it
 * survives world reloads.
 */
@Mod.EventBusSubscriber(modid = "watch_jar")
public class AudioDesyncEvent {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random RANDOM = new Random();

    // Production defaults
    private static final boolean TEST_MODE = false;
    private static final long    ACTIVATION_DELAY = 12000L; // 10 min = 12000 ticks

    // Pending delayed second sounds: playerUUID → [ticksLeft, packet]
    private static final Map<UUID, PendingSecond> pendingSeconds = new HashMap<>();

    /**
     * Records cannot change, so the countdown replaces each entry with a new record holding
     * ticksLeft minus one.
     */
    private record PendingSecond(int ticksLeft, PacketAudioDesync packet) {}

    // Sound pool (sound event ids)
    private static final String[] AMBIENT_SOUNDS = {
        "ambient.cave",
        "entity.player.hurt",
        "block.grass.step",
        "block.stone.step",
        "block.gravel.step",
        "block.wooden_door.close",
        "entity.skeleton.ambient",
        "entity.zombie.ambient",
        "entity.creeper.primed",
        "block.stone.break",
        "block.sand.step",
    };

    // -----------------------------------------------------------------------
    // Saved data — persists playtime counter
    // -----------------------------------------------------------------------
    public static class AudioDesyncData extends SavedData {

        /**
         * Counts only ticks seen before activation; once the flag is set it stops growing, so it
         * stays at the delay value.
         */
        private long playtime     = 0L;          // total server ticks counted
        private boolean eventActivated = false;

        public AudioDesyncData() {}

        /**
         * Rebuilds the counter and flag from the same two keys that the save override writes.
         */
        public AudioDesyncData(CompoundTag tag) {
            playtime       = tag.m_128454_("AudioDesyncPlaytime");
            eventActivated = tag.m_128471_("AudioDesyncActivated");
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128356_("AudioDesyncPlaytime", playtime);
            tag.m_128379_("AudioDesyncActivated", eventActivated);
            return tag;
        }

        /**
         * Called once per server tick. After activation it returns at once, so the count and flag
         * no longer change.
         */
        public void tick() {
            if (eventActivated) return;
            playtime++;
            if (playtime >= ACTIVATION_DELAY) {
                eventActivated = true;
                LOGGER.info("watch.jar: AudioDesyncEvent activated after 10 min playtime");
            }
            m_77762_();
        }

        public boolean isActivated() { return eventActivated; }

        /**
         * Clamped at zero: for example, playtime 11000 gives 1000, and any playtime at or past
         * 12000 gives 0.
         */
        public long getRemainingTime() {
            return Math.max(0, ACTIVATION_DELAY - playtime);
        }

        /**
         * Both constructors are passed with one fixed name, and the data is always read from the
         * overworld. All dimensions therefore share a single counter.
         */
        public static AudioDesyncData get(ServerLevel level) {
            return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(AudioDesyncData::new, AudioDesyncData::new, "audio_desync_playtime");
        }
    }

    // -----------------------------------------------------------------------
    // Server Tick
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Skipping the START phase makes the counter advance once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;

        ServerLevel overworld = event.getServer().m_129783_();
        AudioDesyncData data = AudioDesyncData.get(overworld);
        data.tick();

        // The queue is also only processed after activation. Since activation is never undone,
        // queued sounds are not stranded.
        if (!data.isActivated()) return;

        EventDifficultyManager difficulty = EventDifficultyManager.get(overworld);

        // Tick pending second sounds — decrement, then send and drop the expired ones
        pendingSeconds.replaceAll((playerId, pending) ->
                new PendingSecond(pending.ticksLeft() - 1, pending.packet()));
        // An entry sends once its count reaches zero. A delay of 8 set on tick T is sent on tick
        // T+8. If the player has gone offline, the entry is dropped without sending.
        pendingSeconds.entrySet().removeIf(e -> {
            if (e.getValue().ticksLeft() <= 0) {
                ServerPlayer p = overworld.m_7654_().m_6846_().m_11259_(e.getKey());
                if (p != null)
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), e.getValue().packet());
                return true;
            }
            return false;
        });

        // Per-player: roll for sound
        for (ServerPlayer player : overworld.m_7654_().m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            int checkInterval = difficulty.getCheckInterval(EventDifficultyManager.EventType.AudioDesyncEvent);
            // The test uses world game time, so every player passes or fails it together. For
            // example, an interval of 200 lets a roll happen only on game times 0, 200, 400 and so
            // on.
            if (overworld.m_46467_() % checkInterval != 0L) continue;

            double baseChance = difficulty.getSpawnChance(EventDifficultyManager.EventType.AudioDesyncEvent);
            double roll = RANDOM.nextDouble();
            // With a chance of 0.05, about one check in twenty passes. TEST_MODE skips the roll
            // entirely.
            boolean shouldTrigger = TEST_MODE || roll < baseChance;
            // Short-circuiting means tryFireEvent is only consulted after the roll has passed.
            if (!shouldTrigger || !difficulty.tryFireEvent(EventDifficultyManager.EventType.AudioDesyncEvent)) continue;

            fireForPlayer(player, overworld, uuid);
        }
    }

    /**
     * The offset comes from a random angle and a distance in [8, 16). For example, r = 0.5 gives
     * 12 blocks, and angle π/2 puts the whole offset on +Z.
     */
    private static void fireForPlayer(ServerPlayer player, ServerLevel level, UUID uuid) {
        // Pick random position 8–16 blocks away from player
        double distance = 8 + RANDOM.nextDouble() * 8;
        double angle    = RANDOM.nextDouble() * Math.PI * 2;
        Vec3   pos      = player.m_20182_();
        double sx       = pos.f_82479_ + Math.cos(angle) * distance;
        double sy       = pos.f_82480_ + (RANDOM.nextDouble() * 4 - 2); // ±2 blocks above/below
        double sz       = pos.f_82481_ + Math.sin(angle) * distance;

        // Each pool entry is equally likely, and the second sound draws again, so it may repeat
        // the first.
        String soundKey  = AMBIENT_SOUNDS[RANDOM.nextInt(AMBIENT_SOUNDS.length)];
        float  volume    = 0.6f + RANDOM.nextFloat() * 0.4f;  // 0.6–1.0
        float  pitch     = 0.8f + RANDOM.nextFloat() * 0.4f;  // 0.8–1.2

        PacketAudioDesync pkt = new PacketAudioDesync(soundKey, sx, sy, sz, volume, pitch);
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);

        LOGGER.info("watch.jar: AudioDesync fired for {}", player.m_7755_().getString());

        // 30 % chance to schedule a second sound 8–20 ticks later
        if (RANDOM.nextDouble() < 0.30) {
            // Second sound — come from a different position
            double dist2  = 6 + RANDOM.nextDouble() * 10;
            double angle2 = RANDOM.nextDouble() * Math.PI * 2;
            double sx2    = pos.f_82479_ + Math.cos(angle2) * dist2;
            double sy2    = pos.f_82480_ + (RANDOM.nextDouble() * 4 - 2);
            double sz2    = pos.f_82481_ + Math.sin(angle2) * dist2;

            String soundKey2 = AMBIENT_SOUNDS[RANDOM.nextInt(AMBIENT_SOUNDS.length)];
            // Quieter than the first sound, from 0.5 up to just under 0.8.
            float  volume2   = 0.5f + RANDOM.nextFloat() * 0.3f;
            float  pitch2    = 0.8f + RANDOM.nextFloat() * 0.4f;
            int    delay     = 8 + RANDOM.nextInt(13); // 8–20 ticks

            // The map holds one entry per UUID. A new schedule for the same player overwrites one
            // that has not yet been sent.
            pendingSeconds.put(uuid, new PendingSecond(delay,
                new PacketAudioDesync(soundKey2, sx2, sy2, sz2, volume2, pitch2)));
        }
    }
}
