/*
 * Keeps one server-wide difficulty rank, R0 to R9, that rises with the number of tick() calls and
 * is stored in the overworld's saved data. It turns that rank, the time of day and fixed per-event
 * tables into check intervals and spawn chances for shared events. Callers obtain the instance
 * through get(), which also binds a level. The night check, the player lookup, lock acquisition
 * and getDifficultyLevel all depend on that bound level, and without it no event can fire.
 */
package com.example.examplemod.event;

import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 全服共享事件难度管理器
 * 跟随整个服务器的生命周期递增，不是跟随玩家个人的游戏时间
 */
public class SharedEventDifficultyManager extends SavedData {
    private static final Random RANDOM = new Random();
    private static final String DATA_NAME = "shared_event_difficulty";

    // 全服总游戏时间（服务器运行总时长，不是玩家挂机时间）
    private long totalServerTime = 0;

    // 额外的难度等级
    private int difficultyLevel = 0;
    /**
     * Each get() call sets this to the level it was given, so it holds whichever level asked last;
     * it is not written to the tag.
     */
    private ServerLevel boundLevel = null;

    // R 级别的难度自动进度表（单位：tick 调用次数）
    private static final long[] DIFFICULTY_THRESHOLDS = {
        0,        // R0
        3600,     // R1
        9000,     // R2
        18000,    // R3
        30000,    // R4
        48000,    // R5
        72000,    // R6
        108000,   // R7
        144000,   // R8
        216000    // R9
    };

    public SharedEventDifficultyManager() {
    }

    public SharedEventDifficultyManager(CompoundTag tag) {
        this.totalServerTime = tag.m_128454_("TotalServerTime");
        this.difficultyLevel = tag.m_128451_("DifficultyLevel");
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("TotalServerTime", totalServerTime);
        tag.m_128405_("DifficultyLevel", difficultyLevel);
        return tag;
    }

    /**
     * 每次服务器 tick 调用
     */
    public void tick() {
        totalServerTime++;
        // Recomputing the rank from the counter on every tick means a rank loaded from the tag is
        // replaced on the first tick.
        updateDifficultyLevel();
        this.m_77762_();
    }

    private void updateDifficultyLevel() {
        // Scanning from the top makes the first match the highest one. For example, a count of
        // 20000 fails 30000 (R4) and stops at 18000, giving R3.
        for (int i = DIFFICULTY_THRESHOLDS.length - 1; i >= 0; i--) {
            if (totalServerTime >= DIFFICULTY_THRESHOLDS[i]) {
                difficultyLevel = i;
                break;
            }
        }
    }

    public int getDifficultyLevel() {
        // 如果有绑定的世界，从该世界的SavedData重新加载
        if (boundLevel != null) {
            // Reads the rank from the instance that get() returns for the bound level, not from
            // this object's field.
            SharedEventDifficultyManager fresh = get(boundLevel);
            return fresh.difficultyLevel;
        }
        return difficultyLevel;
    }

    public long getTotalServerTime() {
        return totalServerTime;
    }

    private boolean isNight() {
        if (boundLevel == null) return false;
        // Day time wraps every 24000 ticks, and values of 12000 and up count as night; the second
        // level check also counts as night.
        long time = boundLevel.m_46468_() % 24000;
        return time >= 12000 || boundLevel.m_46470_();
    }

    public int getCheckInterval(SharedEventType type) {
        int baseInterval = type.getBaseInterval();

        // 基础间隔为 0 时直接返回 0
        if (baseInterval == 0) return 0;

        // 动态缩放：难度越高，检查越频繁
        double dynamicScale = getDynamicIntervalScale();
        // Uses the field directly, not getDifficultyLevel. Example: a base of 7000 at R3 scales to
        // 6300, with a variation of 945, so baseInt falls in 5355..7245. By day the multiplier is
        // 1.7 × 1.25 = 2.125, which gives about 2520..3409 ticks.
        int intervalRange = (int)(baseInterval * dynamicScale);
        int randomVariation = (int)(intervalRange * 0.15);
        int baseInt = intervalRange + RANDOM.nextInt(randomVariation * 2 + 1) - randomVariation;

        // 应用难度等级倍率（难度越高间隔越短，即越频繁）
        double multiplier = getIntervalMultiplier();
        // 最终硬保底：实际检测间隔下限为 20 tick（1秒）
        return (int) Math.max(20.0, baseInt / multiplier);
    }

    private double getDynamicIntervalScale() {
        double[] scales = {
            1.0,    // R0: 无缩放
            0.967,  // R1
            0.933,  // R2
            0.900,  // R3
            0.867,  // R4
            0.833,  // R5
            0.800,  // R6
            0.767,  // R7
            0.733,  // R8
            0.667   // R9
        };
        return difficultyLevel < scales.length ? scales[difficultyLevel] : 1.0;
    }

    public double getSpawnChance(SharedEventType type) {
        double baseChance = type.getBaseChance();
        // 在基础概率之上适当放大
        double finalChance = baseChance * getChanceMultiplier();
        // 额外乘以 1.05
        finalChance *= 1.05;
        // 硬保底：概率下限为 1.5%
        double floor = 0.015;
        // The floor comes before the per-type cap, so the cap wins when it is lower. A base of 0.1
        // at R0 by day gives 0.1 × 0.55 × 1.25 × 1.05 ≈ 0.072. At R9 at night it gives about 0.40,
        // which is cut to a cap such as 0.28.
        finalChance = Math.max(finalChance, floor);
        return Math.min(type.getMaxChance(), finalChance);
    }

    /**
     * 尝试以全服共享方式触发事件，通过 PlayerEventLockManager 获取共享锁
     *
     * @param type 事件类型
     * @return 是否成功获得触发权
     */
    public boolean tryFireSharedEvent(SharedEventType type) {
        if (boundLevel == null) return false;
        PlayerEventLockManager lockManager = PlayerEventLockManager.get(boundLevel);
        return lockManager.tryAcquireSharedLock(boundLevel, type);
    }

    /**
     * 获取所有在线玩家列表
     */
    public java.util.List<ServerPlayer> getOnlinePlayers() {
        if (boundLevel == null) return java.util.List.of();
        return boundLevel.m_7654_().m_6846_().m_11314_();
    }

    /**
     * 随机取一个在线玩家（用于判定触发者）
     */
    public ServerPlayer pickRandomPlayer() {
        java.util.List<ServerPlayer> players = getOnlinePlayers();
        // Returns null when nobody is online, so callers must check the result.
        if (players.isEmpty()) return null;
        return players.get(RANDOM.nextInt(players.size()));
    }

    private double getIntervalMultiplier() {
        // 共享事件的间隔倍率
        double[] multipliers = {
            1.0,   // R0
            1.2,   // R1
            1.4,   // R2
            1.7,   // R3
            2.0,   // R4
            2.3,   // R5
            2.6,   // R6
            2.9,   // R7
            3.2,   // R8
            3.5    // R9
        };
        double mult = difficultyLevel < multipliers.length ? multipliers[difficultyLevel] : 1.0;
        // The interval is divided by this value, so night makes checks more frequent; R9 at night
        // gives 3.5 × 1.15 × 1.25 ≈ 5.03.
        if (isNight()) mult *= 1.15;
        // 全局倍率 1.25
        mult *= 1.25;
        return mult;
    }

    private double getChanceMultiplier() {
        // 共享事件的概率倍率
        double[] multipliers = {
            0.55,  // R0
            0.70,  // R1
            0.88,  // R2
            1.05,  // R3
            1.25,  // R4
            1.48,  // R5
            1.72,  // R6
            1.98,  // R7
            2.25,  // R8
            2.55   // R9
        };
        // Unlike the interval table, a rank outside this table falls back to the R0 value.
        double mult = difficultyLevel < multipliers.length ? multipliers[difficultyLevel] : 0.55;
        if (isNight()) mult *= 1.2;
        // 全局倍率 1.25
        mult *= 1.25;
        return mult;
    }

    public static SharedEventDifficultyManager get(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        // Data always comes from the overworld's storage, whatever level is passed, so all
        // dimensions share one instance. The tag constructor loads saved data and the no-arg
        // constructor creates fresh data.
        ServerLevel overworld = server.m_129783_();
        SharedEventDifficultyManager manager = overworld.m_8895_().m_164861_(
            SharedEventDifficultyManager::new,
            SharedEventDifficultyManager::new,
            DATA_NAME
        );
        manager.boundLevel = level;
        return manager;
    }

    public enum SharedEventType {
        /**
         * Each base interval gets a random offset drawn once, when the enum is initialised. The
         * two doubles are the base chance and the cap used by getSpawnChance.
         */
        AmbientHorrorSoundSystem(6800 + RANDOM.nextInt(1600),    0.1  , 0.28 ),
        AmbientHorrorSoundSystem2(6000 + RANDOM.nextInt(1200), 0.1  , 0.26 ),
        AmbientHorrorSoundSystem3(4200 + RANDOM.nextInt(1000), 0.13 , 0.32 ),
        SharedWhisperEvent(6200 + RANDOM.nextInt(1400),    0.1  , 0.265),
        SharedOceanWarningEvent(9200 + RANDOM.nextInt(2000),     0.065, 0.185),
        SharedUndergroundDiggingEvent(10200 + RANDOM.nextInt(2000),     0.09 , 0.23 ),
        SharedDaytimeZombieGroan(8200 + RANDOM.nextInt(1800),     0.085, 0.225),
        SharedBedrockFlashEvent(10400 + RANDOM.nextInt(2000),     0.075, 0.21 ),
        SharedEchoFootstepsEvent(9800 + RANDOM.nextInt(2000),     0.085, 0.22 ),
        SharedCameraTiltEvent(8200 + RANDOM.nextInt(1600),     0.095, 0.24 ),
        SharedFovZoomEvent(7600 + RANDOM.nextInt(1600),     0.095, 0.24 ),
        ;

        private final int baseInterval;
        private final double baseChance;
        private final double maxChance;

        SharedEventType(int baseInterval, double baseChance, double maxChance) {
            this.baseInterval = baseInterval;
            this.baseChance = baseChance;
            this.maxChance = maxChance;
        }

        public int getBaseInterval() { return baseInterval; }
        public double getBaseChance() { return baseChance; }
        public double getMaxChance() { return maxChance; }
    }
}
