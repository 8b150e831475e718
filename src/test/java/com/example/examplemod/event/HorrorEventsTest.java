/*
 * Runs a whole simulated game, with server and client together, through TestGame and Host, and
 * checks that each horror event at the highest difficulty reaches only the client it targets. For
 * each event the test waits for its packet line in Log and then checks client-side state, a
 * rendered frame or the client world, while the server level stays unchanged. None of the events
 * is forced: every test starts through game(), which also sets a long storm, and then waits with
 * next(), so each result rests on chance within BOUND ticks. Log.LINES grows across a test, and
 * next() only scans lines added after it is called.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.client.ClientBedrockFlashState;
import com.example.examplemod.client.ClientFakeChunkErrorState;
import com.example.examplemod.client.ClientFakeDiamondState;
import com.example.examplemod.client.ClientFakeSleepBlockState;
import com.example.examplemod.client.ClientOceanWarningState;
import com.example.examplemod.client.ClientPlaytimeLieState;
import com.example.examplemod.client.ClientShadowMimicState;
import com.example.examplemod.entity.MimicPlayerEntity;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** The horror events that show a client what isn't there (whispers, warnings, fake ores, mimics, the ticker's illusions), fired by the running game at the highest difficulty, seen from the client. */
class HorrorEventsTest {
    /**
     * Caps every wait in next() and is also the storm length set in game(), so the storm lasts at
     * least as long as any single wait.
     */
    private static final int BOUND = 200000; // generous: each event fires within ~3-15k ticks on average

    /** A new game in a lasting thunderstorm (counts as night) with the client's player at the highest difficulty. */
    private static ServerLevel game(String... players) {
        TestGame.start(players);
        TestGame.maxDifficulty(TestGame.player());
        // The level is taken from the client's own player, so the weather set below applies to the
        // world that player is in.
        ServerLevel level = TestGame.player().m_284548_();
        // Zero clear-weather ticks with BOUND ticks of rain and thunder, both switched on, keep
        // the storm going past any wait the test makes.
        level.setWeatherParameters(0, BOUND, true, true);
        return level;
    }

    /**
     * Places the block's default state, with flag 3, at every position produced from the two
     * corners; callers use it for caves, water and floors.
     */
    private static void fill(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2))) level.m_7731_(p, block.m_49966_(), 3);
    }

    /** Runs until a line printed from now on matches the pattern (only new lines are scanned); the lines from it on, or null. */
    private static List<String> next(String regex) {
        Pattern p = Pattern.compile(regex);
        // next[0] is the index of the next unscanned line, starting at the current end so older
        // matches are ignored; next[1] is the first matching index or -1. They sit in an array
        // because the lambda may only capture effectively final locals.
        int[] next = {Log.LINES.size(), -1};
        TestGame.runUntil(() -> {
            // Only lines that arrived since the previous check are tested, and scanning stops at
            // the first match; e.g. with 10 old lines and 3 new ones, indices 10 to 12 are tried.
            for (; next[1] < 0 && next[0] < Log.LINES.size(); next[0]++) if (p.matcher(Log.LINES.get(next[0])).find()) next[1] = next[0];
            return next[1] >= 0;
        }, BOUND);
        // Null on timeout, which callers turn into a failing assertNotNull; otherwise it copies
        // the tail from the match onward, so later checks read what was logged just after the
        // packet and are unaffected by later growth of Log.LINES.
        return next[1] < 0 ? null : List.copyOf(Log.LINES.subList(next[1], Log.LINES.size()));
    }

    private static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    @Test
    void whisperShowsOnTheActionBar() {
        game("Steve");
        // Which whisper is picked is not pinned down: any one of the listed whispers on Steve's
        // action bar passes.
        assertNotNull(next("PacketWhisper to Steve"));
        assertTrue(Arrays.stream(WhisperEvent.WHISPERS).anyMatch(w -> Log.saw("action bar to Steve (client only): " + w)));
    }

    @Test
    void oceanWarningDrawnAtSeaOnlyAndFades() {
        // Alex starts 40 blocks out on both axes beside a single water block, so the event has to
        // tell a lone pond from open sea.
        ServerLevel level = game("Steve", "Alex@40,64,40");
        fill(level, -8, 63, -8, 8, 63, 8, Blocks.WATER); // open water under Steve
        level.m_7731_(new BlockPos(40, 63, 40), Blocks.WATER.m_49966_(), 3); // a pond is not the ocean
        assertNotNull(next("PacketOceanWarning to Steve"));
        String msg = ClientOceanWarningState.activeMessage;
        assertTrue(Arrays.asList(OceanWarningEvent.WARNINGS).contains(msg));
        assertTrue(mc().renderFrame(1f).texts().contains(msg), "drawn on screen");
        // One hundred ticks are taken to be longer than a warning stays up, so a fresh frame must
        // no longer draw it.
        Host.tick(100);
        assertFalse(mc().renderFrame(1f).texts().contains(msg), "gone after its time");
        // This is checked after the whole wait, so a warning sent to Alex at any point during it
        // would be found.
        assertFalse(Log.saw("PacketOceanWarning to Alex"), "no warning inland");
    }

    @Test
    void fakeDiamondShownUndergroundToThatClientThenStoneReturns() {
        ServerLevel level = game("Steve@0.5,30,0.5", "Alex@40,64,40");
        fill(level, -11, 30, -11, 11, 33, 11, Blocks.f_50016_); // a cave, stone floor at y=29
        fill(level, 30, 63, 30, 50, 63, 50, Blocks.f_50069_); // Alex in a stone house on the surface
        fill(level, 30, 67, 30, 50, 67, 50, Blocks.f_50069_);
        assertNotNull(next("PacketFakeDiamond to Steve"));
        assertEquals(1, ClientFakeDiamondState.fakePositions.size());
        BlockPos pos = ClientFakeDiamondState.fakePositions.iterator().next();
        assertTrue(pos.m_123331_(TestGame.player().m_20183_()) > 25, "out of reach");
        assertTrue(mc().f_91073_.m_8055_(pos).m_60713_(Blocks.DIAMOND_ORE), "the client sees diamond ore");
        // The server level and the client world are read separately, which is how the test tells a
        // client-only illusion from a real block change.
        assertTrue(level.m_8055_(pos).m_60713_(Blocks.f_50069_), "the server keeps stone");
        // The client must show stone again within 250 ticks.
        assertTrue(TestGame.runUntil(() -> mc().f_91073_.m_8055_(pos).m_60713_(Blocks.f_50069_), 250), "stone comes back");
        assertFalse(Log.saw("PacketFakeDiamond to Alex"), "nothing above ground");
    }

    @Test
    void zombieNearThePlayerFlashesAnotherPlayersName() {
        ServerLevel level = game("Steve", "Alex@60,64,60");
        Zombie zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.m_6034_(3.5, 64, 0.5);
        zombie.m_21557_(true);
        level.m_7967_(zombie);
        // Built from the zombie's type and network id before the event fires, so it matches only a
        // tag over this zombie.
        String tag = "name tag \"Alex\" over " + zombie.getType() + " #" + zombie.m_19879_();
        assertNotNull(next("PacketZombieNameFlash to Steve"));
        assertTrue(Log.saw(tag), "the client shows Alex's name over the zombie");
        Host.tick(40);
        // Reads the drawn list of a new frame rather than the log, because Log.saw would still
        // find the line from when the tag appeared.
        assertFalse(mc().renderFrame(1f).drawn.contains(tag), "only for a moment");
        assertFalse(Log.saw("PacketZombieNameFlash to Alex"), "no zombie near Alex, no flash");
    }

    @Test
    void phantomExplosionHeardAwayFromThePlayerNotBySpectators() {
        game("Steve", "Alex@20,64,20");
        ServerPlayer alex = Host.player("Alex");
        alex.m_150110_().invulnerable = true; // spectator mode
        alex.m_150110_().mayBuild = false;
        List<String> after = next("PacketPhantomExplosion to Steve");
        assertNotNull(after);
        // Searches the log tail after the packet for a client-only explosion sound and captures
        // its three coordinates.
        Matcher m = Pattern.compile("\\[sound] minecraft:entity.generic.explode at ([-\\d.]+),([-\\d.]+),([-\\d.]+) .*\\(client only\\)")
                .matcher(String.join("\n", after));
        assertTrue(m.find(), "the client hears it");
        // Distance along the ground from Steve's start at 0.5, 0.5, ignoring height; e.g. a sound
        // at 12.5, 64, 9.5 gives hypot(12, 9) = 15. The 0.1 margins around 10 and 20 leave room
        // for small offsets in the logged position.
        double d = Math.hypot(Double.parseDouble(m.group(1)) - 0.5, Double.parseDouble(m.group(3)) - 0.5);
        assertTrue(d >= 9.9 && d <= 20.1, "10-20 blocks away: " + d);
        assertFalse(Log.saw("PacketPhantomExplosion to Alex"), "spectators are left alone");
    }

    @Test
    void fakeSleepBlockBesideTheBedWhileAsleepGoneOnWaking() {
        ServerLevel level = game("Steve");
        ClientFakeSleepBlockState.active = false; // nothing left over from an earlier world
        int tries = 0;
        do { // one roll each time Steve lies down
            Host.act("wake");
            Host.tick(2);
            Host.act("sleep");
            Host.tick(2);
        } while (!ClientFakeSleepBlockState.active && ++tries < 300);
        assertTrue(ClientFakeSleepBlockState.active, "fired while asleep");
        BlockPos pos = new BlockPos(ClientFakeSleepBlockState.activeX, ClientFakeSleepBlockState.activeY, ClientFakeSleepBlockState.activeZ);
        assertTrue(mc().f_91073_.m_8055_(pos).m_60713_(Blocks.f_50316_), "the client sees a head");
        // A value of 1 puts the head on a block next to the bed position 0, 64, 0.
        assertEquals(1, pos.m_123331_(new BlockPos(0, 64, 0)), "beside the bed");
        double facing = Math.toRadians(mc().f_91073_.m_8055_(pos).m_61143_(SkullBlock.f_56314_) * 22.5); // rotation 0 faces north, 4 east
        // Dot product of the head's facing vector (sin, -cos) with the direction from the head to
        // the origin (-x, -z); above 0.9 means within about 25 degrees. E.g. a head at x=1, z=0
        // with rotation 12 (270 degrees) gives -1 * -1 - 0 = 1.
        assertTrue(Math.sin(facing) * -pos.m_123341_() - Math.cos(facing) * -pos.m_123343_() > 0.9, "the head faces the sleeper");
        assertTrue(level.m_8055_(pos).m_60795_(), "only that client");
        Host.act("wake");
        Host.tick(2);
        assertTrue(mc().f_91073_.m_8055_(pos).m_60795_(), "gone on waking");
    }

    @Test
    void missingPlayerLeftTheGameLineWhileStillOnline() {
        game("Steve", "Alex@20,64,20");
        assertNotNull(next("PacketMissingPlayer to Steve"));
        assertTrue(Log.saw("chat to Steve (client only): Alex left the game"));
        // Host.player still finds Alex, so the chat line was a client-only lie.
        assertNotNull(Host.player("Alex"), "Alex never left");
    }

    @Test
    void shadowMimicStandsBehindThePlayerThenVanishes() {
        ServerLevel level = game("Steve");
        assertNotNull(next("ShadowMimicPacket to Steve"));
        int id = ClientShadowMimicState.activeEntityId;
        Entity mimic = mc().f_91073_.m_6815_(id);
        assertTrue(mimic instanceof MimicPlayerEntity, "a client-only mimic");
        // The same id looked up on the server level finds nothing.
        assertNull(level.m_6815_(id), "the server has none");
        // A yaw of 90 faces -x, so behind the player is +x: the checks below expect the mimic 2
        // blocks along +x at the same z after one tick.
        Host.act("look 90 0");
        Host.tick();
        ServerPlayer steve = TestGame.player();
        assertEquals(steve.m_20185_() + 2, mimic.m_20185_(), 0.01, "behind the player, following the turn");
        assertEquals(steve.m_20189_(), mimic.m_20189_(), 0.01);
        // Waits up to 70 ticks for the client entity to be removed, after which the client world
        // must no longer hold that id.
        assertTrue(TestGame.runUntil(mimic::isRemoved, 70), "removed when its time ends");
        assertNull(mc().f_91073_.m_6815_(id));
    }

    @Test
    void tickerSendsClientIllusionsThatTheClientShows() {
        ServerLevel level = game("Steve");
        Host.act("look 0 45"); // the bedrock flash needs a block in view
        Set<String> kinds = new HashSet<>();
        // Loops until two different illusion kinds have been seen; each pass waits for whichever
        // listed packet comes next, and a kind seen again is still checked.
        while (kinds.size() < 2) {
            List<String> after = next("\\[packet] (PacketWrongTime|PacketWrongSeedMessage|PacketTriggerEffect|PacketBedrockFlash) to Steve$");
            assertNotNull(after);
            // Offset 9 skips the 9-character "[packet] " prefix before the name; e.g. "[packet]
            // PacketWrongTime to Steve" gives PacketWrongTime.
            String kind = after.get(0).substring(9, after.get(0).indexOf(" to "));
            kinds.add(kind);
            // Client minus server time, folded into 0 to 23999 by floorMod so that a negative
            // difference wraps; e.g. client 500 and server 23000 give -22500, which becomes 1500.
            // The range 1000 to 23000 rules out skews under 1000 ticks in either direction.
            long skew = Math.floorMod(mc().f_91073_.m_46468_() - level.m_46468_(), 24000);
            switch (kind) {
                case "PacketWrongTime" -> assertTrue(skew > 1000 && skew < 23000, "the client shows another time of day");
                case "PacketWrongSeedMessage" -> assertTrue(after.stream().anyMatch(l -> l.contains("action bar to Steve (client only): Seed: [")));
                // Either of the two client effects counts for this packet.
                case "PacketTriggerEffect" -> assertTrue(ClientFakeChunkErrorState.isActive() || ClientPlaytimeLieState.isActive());
                // Any other kind is the bedrock flash: its timer must still be running, and the
                // tail must show a block turned into bedrock on the client.
                default -> assertTrue(ClientBedrockFlashState.remainingTicks > 0 && after.stream().anyMatch(l -> l.endsWith("-> minecraft:bedrock")), "bedrock flash");
            }
        }
    }
}
