/*
 * Integration tests for server-wide timed events. Each test forces one event's tick counter due
 * through reflection, then checks the log lines or client state the event leaves behind. start
 * launches a game and due rewrites the counter field. fire repeats due every tick until the
 * expected text is logged, and lines reads the matching log lines back for closer checks. Because
 * the tests share Log and the client singletons, some of them reset client state such as
 * ClientBedrockFlashState.remainingTicks first.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.client.ClientBedrockFlashState;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** The server-wide events: each one's sound / camera change / flash reaches the client's player. */
class SharedEventsTest {
    /** Starts a game with max difficulty; a name of its own keeps other tests' per-player counters out. */
    static ServerPlayer start(String... players) {
        TestGame.start(players);
        // Every player the loop gets from the server is raised to max difficulty, not only the
        // client's one, so extra players passed to start qualify too.
        for (ServerPlayer p : Host.server.m_6846_().m_11314_()) TestGame.maxDifficulty(p);
        return TestGame.player();
    }

    /** Drives the event's own tick counter (a per-player map, or a global long) to its next check, as if its interval had passed. */
    @SuppressWarnings("unchecked")
    static void due(Class<?> c, String field, ServerPlayer p) {
        // Reflection failures, such as a wrong field name, become an AssertionError, so the test
        // fails at the call and callers need not declare checked exceptions.
        try {
            // getDeclaredField sees only fields declared on c itself, so the class passed must be
            // the one holding the counter, such as EchoFootstepsEvent.Server.
            Field f = c.getDeclaredField(field);
            // setAccessible lets the test write non-public counters; the null receivers below
            // require the field to be static.
            f.setAccessible(true);
            // A long field is taken as the global counter and set to -1. Any other type is cast to
            // a per-player map keyed by the player's UUID and given 1 << 30, which is
            // 1,073,741,824, still well below Integer.MAX_VALUE (2,147,483,647).
            if (f.getType() == long.class) f.setLong(null, -1L);
            else ((Map<UUID, Integer>) f.get(null)).put(p.m_20148_(), 1 << 30);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs, checking the event at every tick, until a line with the text is printed. */
    static boolean fire(Class<?> c, String field, ServerPlayer p, String seen) {
        // due is called on every step rather than once, so the counter is forced again at each
        // check; the result is false if the text never shows within 600 ticks.
        return TestGame.runUntil(() -> {
            due(c, field, p);
            return Log.saw(seen);
        }, 600);
    }

    static List<String> lines(String text) {
        // Holds Log.LINES's monitor while streaming; toList completes inside the block, and the
        // unmodifiable result keeps log order, so get(0) is the earliest match.
        synchronized (Log.LINES) {
            return Log.LINES.stream().filter(l -> l.contains(text)).toList();
        }
    }

    @Test
    void waterphonePlaysOnThePlayer() {
        assertTrue(fire(AmbientHorrorSoundSystem.class, "tickCounter", start("Ambient"), "watch_jar:waterphone"));
        // matches needs the whole line: "at 0.5,64.5,0.5 ", then anything, then the line must end
        // with the master category marked client only.
        assertTrue(lines("watch_jar:waterphone").get(0).matches(".*at 0.5,64.5,0.5 .* master \\(client only\\)"));
    }

    @Test
    void morsePlaysOnThePlayer() {
        assertTrue(fire(AmbientHorrorSoundSystem2.class, "tickCounter", start("Morse"), "watch_jar:morse"));
        assertTrue(lines("watch_jar:morse").get(0).matches(".*at 0.5,64.5,0.5 .* master \\(client only\\)"));
    }

    @Test
    void soundPlaysBehindThePlayer() {
        ServerPlayer p = start("Behind");
        Host.act("look 0 0"); // facing +z: "behind" is 2 blocks towards -z
        assertTrue(fire(AmbientHorrorSoundSystem3.class, "tickCounter", p, "watch_jar:sound"));
        // Facing +z, two blocks back is z 0.5 - 2 = -1.5, with x and y unchanged; the line itself
        // serves as the failure message.
        assertTrue(lines("watch_jar:sound").get(0).contains("at 0.5,64.5,-1.5"), lines("watch_jar:sound").get(0));
    }

    @Test
    void zombieGroansOnlyByDay() {
        ServerPlayer p = start("Groan");
        // 13000 is night. The loop below keeps the counter due for all 100 ticks, since its
        // condition always returns false, so any groan at night would be logged.
        Host.act("time 13000");
        TestGame.runUntil(() -> {
            due(DaytimeZombieGroanEvent.class, "tickCounters", p);
            return false;
        }, 100);
        assertFalse(Log.saw("entity.zombie.ambient"), "no groan at night");
        // Back to day at 6000, the same forcing must now produce the groan, logged under the
        // hostile category.
        Host.act("time 6000");
        assertTrue(fire(DaytimeZombieGroanEvent.class, "tickCounters", p, "minecraft:entity.zombie.ambient"));
        assertTrue(lines("entity.zombie.ambient").get(0).endsWith("hostile (client only)"));
    }

    @Test
    void footstepsEchoBehindTheWalkingPlayer() {
        ServerPlayer p = start("Echo");
        assertTrue(fire(EchoFootstepsEvent.Server.class, "tickCounters", p, "PacketEchoFootsteps to Echo"));
        // A one-element array, because the lambda may only capture effectively final locals; each
        // step moves the player 0.3 along x (0.8, 1.1, 1.4, ...) for at most 40 ticks.
        double[] x = {0.5};
        assertTrue(TestGame.runUntil(() -> {
            Host.act("move " + (x[0] += 0.3) + " 64 0.5");
            return Log.saw("minecraft:block.stone.step");
        }, 40), "a step of the walk replayed");
    }

    @Test
    void cameraRollsAndComesBack() {
        ServerPlayer p = start("Tilt");
        assertTrue(fire(CameraTiltEvent.Server.class, "tickCounters", p, "PacketCameraTilt to Tilt"));
        // The last roll line gives the current state, so right after the packet it must not be
        // 0.0.
        List<String> rolls = lines("[camera] roll");
        assertFalse(rolls.get(rolls.size() - 1).endsWith("roll 0.0"), "rolled");
        // Four ticks, one more than the tilt's three, so the reset has been applied and logged.
        Host.tick(4);
        rolls = lines("[camera] roll");
        assertTrue(rolls.get(rolls.size() - 1).endsWith("roll 0.0"), "back level after its 3 ticks");
    }

    @Test
    void fovZoomsAndComesBack() {
        ServerPlayer p = start("Zoom");
        // The field-of-view value before the event; the zoom must make it exactly 15 less, and
        // after 40 ticks it must equal this again.
        int fov = Minecraft.m_91087_().f_91066_.m_231837_().m_231551_();
        assertTrue(fire(FovZoomEvent.Server.class, "tickCounters", p, "PacketFovZoom to Zoom"));
        assertEquals(fov - 15, Minecraft.m_91087_().f_91066_.m_231837_().m_231551_());
        Host.tick(40);
        assertEquals(fov, Minecraft.m_91087_().f_91066_.m_231837_().m_231551_(), "restored");
    }

    @Test
    void bedrockFlashesOnTheBlockInViewAndGoesBack() {
        ServerPlayer p = start("Flash");
        ClientBedrockFlashState.remainingTicks = 0; // no ticker illusion (PacketBedrockFlash) left over on the same block
        Host.act("look 0 -90"); // looking up at the air: nothing to flash
        TestGame.runUntil(() -> {
            // Sixty ticks of forcing with the condition always false, so the event is checked
            // every tick while nothing is in view.
            due(BedrockFlashEvent.class, "TickCounter", p);
            return false;
        }, 60);
        assertFalse(Log.saw("[client-block]"));
        // Pitch 90 looks straight down at the block under the player, (0, 63, 0).
        Host.act("look 0 90");
        BlockPos ground = new BlockPos(0, 63, 0);
        assertTrue(TestGame.runUntil(() -> {
            due(BedrockFlashEvent.class, "TickCounter", p);
            // Both conditions must hold together: the client shows the block the message names at
            // ground, and the ticker flash counter is zero, so the change comes from this event.
            return Minecraft.m_91087_().f_91073_.m_8055_(ground).m_60713_(Blocks.f_50752_) && ClientBedrockFlashState.remainingTicks == 0;
        }, 200), "the grass below shows as bedrock to the client");
        // The server block was never changed, so within 100 ticks the client's copy must show the
        // block the message calls grass again.
        assertTrue(TestGame.runUntil(() -> Minecraft.m_91087_().f_91073_.m_8055_(ground).m_60713_(Blocks.f_50440_), 100), "and the grass comes back");
    }
}
