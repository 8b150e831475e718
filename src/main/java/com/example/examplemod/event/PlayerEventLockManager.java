package com.example.examplemod.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Event locks, kept in the overworld's storage: one shared event at a time across the server, and one
 * personal event at a time per player (or per world event). Every lock expires by itself after a fixed
 * number of game ticks; nobody releases one. Locks are short-lived, so they are not saved.
 */
public class PlayerEventLockManager extends SavedData {
    private static final String DATA_NAME = "event_locks";
    public static final int SHARED_LOCK_TICKS = 200;
    public static final int PLAYER_LOCK_TICKS = 400;

    // Lock key -> game time at which it expires
    private final Map<String, Long> locks = new HashMap<>();

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        return tag;
    }

    public static PlayerEventLockManager get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                tag -> new PlayerEventLockManager(), PlayerEventLockManager::new, DATA_NAME);
    }

    /** One shared event at a time across the server (SharedEventDifficultyManager.tryFireSharedEvent). */
    public boolean tryAcquireSharedLock(ServerLevel level, SharedEventDifficultyManager.SharedEventType type) {
        return tryAcquire(level, "shared", SHARED_LOCK_TICKS);
    }

    /** One personal event at a time per key: a player's UUID, or a world event's name (EventDifficultyManager). */
    public boolean tryAcquirePlayerLock(ServerLevel level, String key) {
        return tryAcquire(level, "player:" + key, PLAYER_LOCK_TICKS);
    }

    private boolean tryAcquire(ServerLevel level, String key, int ticks) {
        long now = level.m_7654_().m_129783_().m_46467_();
        Long until = locks.get(key);
        if (until != null && now < until) return false;
        locks.put(key, now + ticks);
        return true;
    }
}
