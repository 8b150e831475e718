package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import java.io.IOException;
import java.nio.file.Files;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** Per-player events of the screen and the hands: the survey, and interactions that happen a second late. */
class SurveyAndDelayEventsTest {
    /** Hurts the player by 1 at once; true if it took. */
    static boolean hurts(ServerPlayer p) {
        p.m_21153_(20.0F);
        Host.tick(20); // past the hurt cooldown
        p.m_6469_(p.damageSources().m_269425_(), 1.0F);
        return p.m_21223_() < 20.0F;
    }

    @Test
    void theSurveyAsksOnTheClientAndShieldsThePlayerUntilAnswered() throws IOException {
        TestGame.start("Sue");
        ServerPlayer p = TestGame.player();
        // a new client on a new world (every start reuses the folder): no survey pending, no question seen yet
        Files.deleteIfExists(Host.server.m_129843_(LevelResource.f_78182_).resolve("watch_jar_data/survey_seen.txt"));
        // Static survey state survives between tests in one run. Clearing it lets the survey fire
        // again here.
        MobEventsTest.set(SurveyEvent.class, null, "lastSaveFile", null);
        MobEventsTest.set(SurveyEvent.class, null, "Triggered", false);
        Minecraft mc = Minecraft.m_91087_();
        // Up to 1000 ticks are spent reaching the screen.
        assertTrue(MobEventsTest.fire(SurveyEvent.class, "TickCounter", () -> mc.f_91080_ instanceof SurveyEvent.SurveyScreen, 1000));
        assertTrue(Log.saw("[screen] opened SurveyScreen"));
        Host.tick(100);
        assertFalse(hurts(p), "no harm while it asks");
        int answers = 0;
        while (mc.f_91080_ instanceof SurveyEvent.SurveyScreen s && answers++ < 5) assertTrue(s.click("NO") || s.click("YES"));
        // The count equals the clicks made. If the screen is still open after 5 clicks, the count
        // ends at 6 and this fails.
        assertTrue(answers >= 2 && answers <= 4, "2-3 questions, " + answers);
        assertTrue(Log.saw("[screen] closed SurveyScreen"));
        // The hurt check itself runs 20 ticks first, so this hit lands within the 5 seconds (100
        // ticks) after closing.
        assertFalse(hurts(p), "nor for 5 s after");
        Host.tick(100);
        // After 100 more ticks plus the 20 inside the hurt check, the shield is over.
        assertTrue(hurts(p));
    }

    @Test
    void afterTwentyMinutesABlockBrokenCanGiveWayASecondLater() {
        TestGame.start("Della");
        ServerLevel level = MobEventsTest.level();
        // These breaks happen before activation and must each leave air at once.
        for (int x = 0; x < 200; x++) { // the first 20 minutes: always at once
            Host.act("break " + x + " 63 2");
            assertTrue(level.m_8055_(new BlockPos(x, 63, 2)).m_60795_());
        }
        DelayedInteractionEvent.ActivationData data = DelayedInteractionEvent.ActivationData.get(level);
        while (!data.isActivated()) data.tick();
        // Each search uses its own row, so blocks broken earlier cannot count.
        BlockPos held = heldBreak(level, 4);
        assertNotNull(held);
        long t = level.m_46467_();
        // The wait is capped at 41 ticks, about two seconds, but the wait must be at least 20
        // ticks.
        assertTrue(TestGame.runUntil(() -> level.m_8055_(held).m_60795_(), 41));
        assertTrue(level.m_46467_() - t >= 20);
        assertTrue(Log.saw(" " + held.m_123341_() + ",63,4: minecraft:grass_block -> minecraft:air"));
        BlockPos changed = heldBreak(level, 6);
        assertNotNull(changed);
        // The held spot is overwritten before the late break lands. The late break must leave the
        // new block in place.
        level.m_7731_(changed, Blocks.f_50069_.m_49966_(), 3);
        Host.tick(41);
        assertEquals(Blocks.f_50069_, level.m_8055_(changed).m_60734_(), "a block changed meanwhile stays");
    }

    /** Breaks grass along the row, one a tick, until one break is held back (past the player's event lock); its position. */
    static BlockPos heldBreak(ServerLevel level, int z) {
        // One break per tick, so the player's event lock can clear between tries. 800 tries at
        // most, then null.
        for (int x = 0; x < 800; x++) {
            BlockPos pos = new BlockPos(x, 63, z);
            Host.act("break " + x + " 63 " + z);
            // Anything but air right after breaking means the break was held back.
            if (!level.m_8055_(pos).m_60795_()) return pos;
            Host.tick();
        }
        return null;
    }

    @Test
    void afterTwentyMinutesARightClickCanLandASecondLate() {
        TestGame.start("Chet");
        ServerLevel level = MobEventsTest.level();
        BlockPos pos = new BlockPos(2, 64, 2);
        // a player head: using it opens nothing, so no chest event takes the player's event lock meanwhile
        level.m_7731_(pos, Blocks.f_50316_.m_49966_(), 3);
        DelayedInteractionEvent.ActivationData data = DelayedInteractionEvent.ActivationData.get(level);
        while (!data.isActivated()) data.tick();
        // A thousand clicks make it likely that at least one is held.
        for (int i = 0; i < 1000; i++) Host.act("use 2 64 2");
        Host.tick(); // the client makes the 1000 clicks
        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3); // what is there when the held click lands gets it
        long t = level.m_46467_();
        assertTrue(TestGame.runUntil(() -> Log.saw("Chet opened Chest"), 40));
        // The clicks were made a tick before t was read, so a one-second hold can show as a little
        // under 20 here.
        assertTrue(level.m_46467_() - t >= 18);
    }
}
