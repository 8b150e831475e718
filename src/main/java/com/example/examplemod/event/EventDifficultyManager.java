package com.example.examplemod.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player event difficulty: the twin of SharedEventDifficultyManager, driven by each player's own
 * play time instead of server time. The stored instance (overworld storage) keeps every player's play
 * time; get() returns a cheap view bound to one player, or with no player to the server-wide level.
 */
public class EventDifficultyManager extends SavedData {
    private static final Random RANDOM = new Random();
    private static final String DATA_NAME = "event_difficulty";

    // Same R0-R9 progression as SharedEventDifficultyManager (in ticks of play time)
    private static final long[] DIFFICULTY_THRESHOLDS = {0, 3600, 9000, 18000, 30000, 48000, 72000, 108000, 144000, 216000};
    private static final double[] INTERVAL_SCALES = {1.0, 0.967, 0.933, 0.900, 0.867, 0.833, 0.800, 0.767, 0.733, 0.667};
    private static final double[] INTERVAL_MULTIPLIERS = {1.0, 1.2, 1.4, 1.7, 2.0, 2.3, 2.6, 2.9, 3.2, 3.5};
    private static final double[] CHANCE_MULTIPLIERS = {0.55, 0.70, 0.88, 1.05, 1.25, 1.48, 1.72, 1.98, 2.25, 2.55};

    // Stored instance only: play time in ticks per player
    private final Map<UUID, Long> playTime = new HashMap<>();

    // View state (set by get)
    private ServerLevel overworld;
    private UUID player;          // null: no player factor
    private int difficultyLevel;

    public EventDifficultyManager() {
    }

    public EventDifficultyManager(CompoundTag tag) {
        CompoundTag times = tag.m_128469_("PlayTime");
        for (String key : times.getAllKeys()) playTime.put(UUID.fromString(key), times.m_128454_(key));
    }

    private EventDifficultyManager(ServerLevel overworld, UUID player, long time) {
        this.overworld = overworld;
        this.player = player;
        this.difficultyLevel = levelFor(time);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag times = new CompoundTag();
        playTime.forEach((uuid, t) -> times.m_128356_(uuid.toString(), t));
        tag.m_128365_("PlayTime", times);
        return tag;
    }

    private static EventDifficultyManager data(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                EventDifficultyManager::new, EventDifficultyManager::new, DATA_NAME);
    }

    /** No player factor: the difficulty follows the server's time, like the shared manager. */
    public static EventDifficultyManager get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return new EventDifficultyManager(overworld, null, SharedEventDifficultyManager.get(overworld).getTotalServerTime());
    }

    /** The difficulty of this player, from their own play time. */
    public static EventDifficultyManager get(ServerLevel level, ServerPlayer player) {
        if (player == null) return get(level);
        UUID uuid = player.m_20148_();
        return new EventDifficultyManager(level.m_7654_().m_129783_(), uuid, data(level).playTime.getOrDefault(uuid, 0L));
    }

    /** Adds one tick to the player's play time (MultiplayerEventTicker, every server tick). */
    public static void addPlayTime(ServerLevel level, ServerPlayer player) {
        EventDifficultyManager data = data(level);
        data.playTime.merge(player.m_20148_(), 1L, Long::sum);
        data.m_77762_();
    }

    public static long getPlayTime(ServerLevel level, ServerPlayer player) {
        return data(level).playTime.getOrDefault(player.m_20148_(), 0L);
    }

    private static int levelFor(long time) {
        for (int i = DIFFICULTY_THRESHOLDS.length - 1; i > 0; i--) {
            if (time >= DIFFICULTY_THRESHOLDS[i]) return i;
        }
        return 0;
    }

    public int getDifficultyLevel() {
        return difficultyLevel;
    }

    private boolean isNight() {
        if (overworld == null) return false;
        return overworld.m_46468_() % 24000 >= 12000 || overworld.m_46470_();
    }

    /** Ticks between checks; never below 20, so never 0. */
    public int getCheckInterval(EventType type) {
        int range = (int) (type.getBaseInterval() * INTERVAL_SCALES[difficultyLevel]);
        int variation = (int) (range * 0.15);
        int base = range + RANDOM.nextInt(variation * 2 + 1) - variation;
        double mult = INTERVAL_MULTIPLIERS[difficultyLevel] * (isNight() ? 1.15 : 1.0) * 1.25;
        return (int) Math.max(20.0, base / mult);
    }

    /** Chance per check, within [0, max chance]. */
    public double getSpawnChance(EventType type) {
        double mult = CHANCE_MULTIPLIERS[difficultyLevel] * (isNight() ? 1.2 : 1.0) * 1.25;
        double chance = type.getBaseChance() * mult * 1.05;
        // Floor of 1.5%, but never above the base chance (some callers roll every tick)
        chance = Math.max(chance, Math.min(0.015, type.getBaseChance()));
        return Math.min(type.getMaxChance(), chance);
    }

    /**
     * Final gate before an event fires: takes a lock that expires by itself (nobody releases it).
     * With a player: one personal event at a time for that player; without: one of this type at a time.
     */
    public boolean tryFireEvent(EventType type) {
        if (overworld == null) return false;
        String key = player != null ? player.toString() : "world:" + type.name();
        return PlayerEventLockManager.get(overworld).tryAcquirePlayerLock(overworld, key);
    }

    /** Base interval (ticks), base chance and max chance of each event; add new events here. */
    public enum EventType {
        AbandonedStripMineSpawner(12000, 0.10, 0.25),
        AnimalStaringEvent(6000, 0.12, 0.30),
        AnimalVanishEvent(6000, 0.03, 0.10),          // rolled once per noticed animal
        AudioDesyncEvent(7000, 0.10, 0.26),
        BackwardsMovementEvent(9000, 0.08, 0.22),
        BedVanishEvent(6000, 0.0005, 0.002),          // rolled every tick near the bed
        BedWatcherEvent(6000, 0.10, 0.30),            // rolled on sleep
        CameraScareSystem(12000, 0.06, 0.18),
        ChestRearrangementEvent(6000, 0.05, 0.15),    // rolled on chest open
        CraftingOutputFlashEvent(6000, 0.03, 0.10),   // rolled per craft
        CraftingTableUndergroundEvent(10000, 0.08, 0.22),
        CreepyFootstepsEvent(7000, 0.10, 0.26),
        CreepyFurnaceSpawn(11000, 0.08, 0.22),
        CrosshairVanishEvent(8000, 0.09, 0.24),
        DelayedInteractionEvent(6000, 0.04, 0.12),    // rolled per interaction
        DelayedRightClickEvent(8000, 0.09, 0.24),
        DirtTowerSpawner(9000, 0.10, 0.25),
        FootstepSilenceEvent(8000, 0.09, 0.24),
        GhostBookEvent(15000, 0.08, 0.20),
        GhostChestEvent(6000, 0.05, 0.15),            // rolled on first chest open
        GhostDamageEvent(9000, 0.08, 0.22),
        GlitchScreenEvent(10000, 0.08, 0.22),
        GrassVanishEvent(6000, 0.12, 0.30),
        HungerDropEvent(8000, 0.09, 0.24),
        InventoryEntityEvent(6000, 0.03, 0.10),       // rolled on inventory open
        InventoryMisremember(9000, 0.08, 0.22),
        LadderDescentEvent(12000, 0.08, 0.20),
        MobNameCorruption(8000, 0.10, 0.26),
        SprintStopEvent(7000, 0.10, 0.26),
        SurveyEvent(18000, 0.025, 0.08),
        TorchLightDelayEvent(6000, 0.08, 0.20),       // rolled on torch placement
        UnderstudyEvent(12000, 0.08, 0.22),
        VengefulAnimalCurseSystem(6000, 0.10, 0.30),  // rolled on animal attack
        ClientIllusion(7000, 0.10, 0.26),             // MultiplayerEventTicker
        FakeDiamondEvent(9000, 0.08, 0.22),
        FakeSleepBlockEvent(6000, 0.10, 0.30),        // rolled on sleep
        MissingPlayerEvent(12000, 0.07, 0.20),
        PhantomExplosionEvent(10000, 0.08, 0.22),
        ShadowMimicEvent(12000, 0.07, 0.20),
        ZombieNameFlashEvent(8000, 0.09, 0.24),
        ;

        private final int baseInterval;
        private final double baseChance;
        private final double maxChance;

        EventType(int baseInterval, double baseChance, double maxChance) {
            this.baseInterval = baseInterval;
            this.baseChance = baseChance;
            this.maxChance = maxChance;
        }

        public int getBaseInterval() { return baseInterval; }
        public double getBaseChance() { return baseChance; }
        public double getMaxChance() { return maxChance; }
    }
}
