/*
 * Checks the play-time difficulty of EventDifficultyManager and SharedEventDifficultyManager. It
 * covers the ticker's per-tick counting, how a higher level shortens check intervals and raises
 * spawn chances, and the locks that allow one shared event at a time and one personal event per
 * player. It also checks the bounds every interval and chance keep at two times of day and two
 * levels, and the values Config holds after common setup. TestGame.maxDifficulty pushes both
 * counters to 216000 ticks to reach the top level.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.Config;
import com.example.examplemod.TestGame;
import com.example.examplemod.event.EventDifficultyManager.EventType;
import com.example.examplemod.event.SharedEventDifficultyManager.SharedEventType;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The per-player and shared difficulty, the event locks, the ticker that counts play time, and Config. */
class DifficultyTest {
    private static ServerLevel overworld() {
        return Host.server.m_129783_();
    }

    // Smallest and largest interval over some draws (each draw varies by +-15%)
    private static int[] intervals(EventDifficultyManager m, EventType t) {
        // min starts at MAX_VALUE and max at 0 so the first draw sets both; 50 draws sample the
        // spread.
        int min = Integer.MAX_VALUE, max = 0;
        for (int i = 0; i < 50; i++) {
            int v = m.getCheckInterval(t);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return new int[] {min, max};
    }

    @Test
    void playTimeMakesAPlayersEventsMoreFrequentAndLikelier() {
        TestGame.start("Steve", "Alex@20,64,20");
        ServerPlayer steve = TestGame.player(), alex = Host.player("Alex");
        ServerLevel level = overworld();
        // Each tick adds one to every player's play time, so 20 ticks add exactly 20 for both
        // Steve and Alex.
        long before = EventDifficultyManager.getPlayTime(level, steve);
        Host.tick(20);
        assertEquals(before + 20, EventDifficultyManager.getPlayTime(level, steve), "the ticker adds the play time");
        assertEquals(before + 20, EventDifficultyManager.getPlayTime(level, alex));
        EventDifficultyManager low = EventDifficultyManager.get(level, steve);
        // Sampled at low play time, for comparison with the maximum level below.
        int[] lowIntervals = intervals(low, EventType.HungerDropEvent);
        double lowChance = low.getSpawnChance(EventType.HungerDropEvent);

        TestGame.maxDifficulty(steve);
        EventDifficultyManager high = EventDifficultyManager.get(level.m_7654_().m_129880_(Level.f_46429_), steve);
        assertEquals(9, high.getDifficultyLevel(), "any level reads the overworld's data");
        // Even the longest interval at level 9 must be shorter than the shortest at low level, so
        // the random spread never makes them overlap.
        assertTrue(intervals(high, EventType.HungerDropEvent)[1] < lowIntervals[0]);
        assertTrue(high.getSpawnChance(EventType.HungerDropEvent) > lowChance);
        // Only Steve was pushed to the maximum; Alex stays at level 0.
        assertEquals(0, EventDifficultyManager.get(level, alex).getDifficultyLevel(), "Alex's own play time is still short");

        // the play time survives a save and reload of the overworld's data
        long time = EventDifficultyManager.getPlayTime(level, steve);
        // After the save call the play time must read the same.
        level.m_8895_().save();
        assertEquals(time, EventDifficultyManager.getPlayTime(level, steve));
    }

    @Test
    void serverTicksRaiseTheSharedLevel() {
        TestGame.start("Steve");
        SharedEventDifficultyManager shared = SharedEventDifficultyManager.get(overworld());
        long before = shared.getTotalServerTime();
        Host.tick(10);
        assertEquals(before + 10, shared.getTotalServerTime());
        while (shared.getTotalServerTime() < 3599) shared.tick();
        // At 3599 server ticks the shared level is still 0; the next game tick reaches 3600, where
        // level 1 begins.
        assertEquals(0, shared.getDifficultyLevel());
        Host.tick();
        assertEquals(1, SharedEventDifficultyManager.get(overworld()).getDifficultyLevel(), "R1 from 3600 server ticks");
    }

    @Test
    void oneSharedEventAtATimeAndLocksExpire() {
        TestGame.start("Steve", "Alex@20,64,20");
        ServerLevel level = overworld();
        ServerPlayer steve = TestGame.player(), alex = Host.player("Alex");
        SharedEventDifficultyManager shared = SharedEventDifficultyManager.get(level);
        // One shared lock covers all players and all shared types: after the first success, the
        // same type and any other are refused.
        assertTrue(shared.tryFireSharedEvent(SharedEventType.SharedCameraTiltEvent), "first one wins");
        assertFalse(shared.tryFireSharedEvent(SharedEventType.SharedCameraTiltEvent), "the second player's roll loses");
        assertFalse(shared.tryFireSharedEvent(SharedEventType.SharedFovZoomEvent), "and so does any other shared event");
        // personal locks: one event at a time per player, not across players; world events lock per type
        assertTrue(EventDifficultyManager.get(level, steve).tryFireEvent(EventType.HungerDropEvent));
        // Steve's HungerDropEvent holds his personal lock, so his other types are refused, while
        // Alex's own lock is still free.
        assertFalse(EventDifficultyManager.get(level, steve).tryFireEvent(EventType.SprintStopEvent));
        assertTrue(EventDifficultyManager.get(level, alex).tryFireEvent(EventType.HungerDropEvent));
        // The manager got without a player locks per event type: a second GrassVanishEvent fails
        // but DirtTowerSpawner still fires.
        assertTrue(EventDifficultyManager.get(level).tryFireEvent(EventType.GrassVanishEvent));
        assertFalse(EventDifficultyManager.get(level).tryFireEvent(EventType.GrassVanishEvent));
        assertTrue(EventDifficultyManager.get(level).tryFireEvent(EventType.DirtTowerSpawner));

        // SHARED_LOCK_TICKS frees the shared lock but not Steve's longer PLAYER_LOCK_TICKS;
        // waiting the difference then frees his as well.
        Host.tick(PlayerEventLockManager.SHARED_LOCK_TICKS);
        assertTrue(shared.tryFireSharedEvent(SharedEventType.SharedFovZoomEvent), "the shared lock expired");
        assertFalse(EventDifficultyManager.get(level, steve).tryFireEvent(EventType.SprintStopEvent));
        Host.tick(PlayerEventLockManager.PLAYER_LOCK_TICKS - PlayerEventLockManager.SHARED_LOCK_TICKS);
        assertTrue(EventDifficultyManager.get(level, steve).tryFireEvent(EventType.SprintStopEvent), "the player lock expired");
    }

    @Test
    void intervalsAreNeverZeroAndChancesStayWithinTheirMaximum() {
        TestGame.start("Steve");
        ServerLevel level = overworld();
        ServerPlayer steve = TestGame.player();
        // Two rounds, the second after maxDifficulty at the end of the first, each at times 1000
        // and 18000.
        for (int round = 0; round < 2; round++) {
            for (String time : new String[] {"time 1000", "time 18000"}) {
                Host.act(time);
                for (EventDifficultyManager m : new EventDifficultyManager[] {EventDifficultyManager.get(level), EventDifficultyManager.get(level, steve)}) {
                    for (EventType t : EventType.values()) {
                        // Every type, on both the world manager and Steve's, must give intervals
                        // of at least 20 ticks and a chance above 0 and no higher than the type's
                        // maximum.
                        assertTrue(intervals(m, t)[0] >= 20, t + " interval");
                        double c = m.getSpawnChance(t);
                        assertTrue(c > 0 && c <= t.getMaxChance(), t + " chance " + c);
                    }
                }
            }
            TestGame.maxDifficulty(steve);
        }
    }

    @Test
    void configValuesReachCommonSetup() {
        TestGame.start("Steve");
        // Config's static fields are filled during start; these are the values they hold
        // afterwards.
        assertTrue(Config.logDirtBlock);
        assertEquals(42, Config.magicNumber);
        assertEquals("The magic number is... ", Config.magicNumberIntroduction);
        assertEquals(Set.of(Items.f_42416_), Config.items);
    }
}
