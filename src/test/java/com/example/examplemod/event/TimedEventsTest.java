/*
 * Integration tests for per-player timed events. Each test forces an event due through
 * SharedEventsTest's due and fire, then checks what the client sees or what the server logs: food,
 * sprinting, the HUD flag, sound volume, drawn frames or movement input. Most tests also check
 * that the effect ends within a bounded number of ticks. Tests that change client-wide settings
 * (the HUD flag, safe mode, the use action) set them back afterwards, and each test uses its own
 * player names so per-player counters and log matches stay apart.
 */
package com.example.examplemod.event;

import static com.example.examplemod.event.SharedEventsTest.due;
import static com.example.examplemod.event.SharedEventsTest.fire;
import static com.example.examplemod.event.SharedEventsTest.lines;
import static com.example.examplemod.event.SharedEventsTest.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ClientConfig;
import com.example.examplemod.TestGame;
import com.example.examplemod.client.ClientHealthFlickerState;
import com.example.examplemod.client.GlitchScreenRenderer;
import com.example.examplemod.event.BackwardsMovementEvent.MovementType;
import com.example.examplemod.network.PacketBackwardsMovement.ClientBackwardsState;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** The per-player events on a timer (and the torch one, on placing a torch): each one's effect reaches the player. */
class TimedEventsTest {
    static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    /**
     * Keeps the event due on every tick for exactly the given number of ticks, since the condition
     * is always false; used to show an event does nothing, or to let a sequence run out.
     */
    static void checkEveryTick(Class<?> c, String field, ServerPlayer p, int ticks) {
        TestGame.runUntil(() -> {
            due(c, field, p);
            return false;
        }, ticks);
    }

    @Test
    void hungerDropsForTenTicksThenComesBack() {
        // The second name carries a position after @, which places that player away from the
        // client's one.
        ServerPlayer p = start("Hungry", "Starved@5,64,5");
        ServerPlayer starved = Host.player("Starved");
        starved.m_36324_().m_38705_(1);
        // For 40 forced ticks the second player's food value, set to 1 just before, must stay at
        // 1: too little food means no drop.
        assertFalse(TestGame.runUntil(() -> {
            due(HungerDropEvent.class, "tickCounters", starved);
            return starved.m_36324_().m_38702_() != 1;
        }, 40), "too little food to drop");
        assertTrue(TestGame.runUntil(() -> {
            due(HungerDropEvent.class, "tickCounters", p);
            // 18 is 20 - 2, the drop as the client's player sees it.
            return mc().f_91074_.m_36324_().m_38702_() == 18;
        }, 600), "the client sees 2 food less");
        // 11 ticks gives the ten-tick drop one extra tick to come back to 20.
        assertTrue(TestGame.runUntil(() -> mc().f_91074_.m_36324_().m_38702_() == 20, 11), "restored after 10 ticks");
    }

    @Test
    void sprintStopsForAWhileThenTheStopEnds() {
        ServerPlayer p = start("Sprinter");
        // Sprinting is set on both the server player and the client's player, since the stop is
        // checked on the client.
        p.m_6858_(true);
        LocalPlayer local = mc().f_91074_;
        local.m_6858_(true);
        assertTrue(fire(SprintStopEvent.class, "TickCounter", p, "PacketSprintStop to Sprinter"));
        assertFalse(local.m_20142_(), "the client stops sprinting");
        Host.tick(31); // the stop lasts 10-29 ticks (the server renews it every tick)
        // The packet count so far. After sprint is re-enabled and 5 more ticks pass, the count
        // must be unchanged, showing the stop has ended and is no longer renewed.
        int sent = lines("PacketSprintStop").size();
        local.m_6858_(true);
        Host.tick(5);
        assertTrue(local.m_20142_(), "may sprint again");
        assertEquals(sent, lines("PacketSprintStop").size(), "no more stops sent");
    }

    @Test
    void crosshairVanishesAndComesBackUnlessHidden() {
        ServerPlayer p = start("Cross", "Other@5,64,5");
        assertTrue(fire(CrosshairVanishEvent.Server.class, "tickCounters", p, "PacketCrosshairVanish to Cross"));
        assertTrue(mc().f_91066_.f_92062_, "HUD hidden");
        assertTrue(TestGame.runUntil(() -> !mc().f_91066_.f_92062_, 20), "HUD back");
        mc().f_91066_.f_92062_ = true; // the player hid the HUD (F1): it stays hidden
        // Cleared so the fire below waits for a new packet line instead of matching the earlier
        // one.
        Log.clear();
        assertTrue(fire(CrosshairVanishEvent.Server.class, "tickCounters", Host.player("Other"), "PacketCrosshairVanish to Cross"));
        Host.tick(20);
        assertTrue(mc().f_91066_.f_92062_, "stays hidden");
        // Shows the HUD again, so later tests on the same client start with it visible.
        mc().f_91066_.f_92062_ = false;
    }

    @Test
    void rightClickIsHeldBackUntilTheDelayEnds() {
        ServerPlayer p = start("Clicker");
        assertTrue(fire(DelayedRightClickEvent.Server.class, "tickCounters", p, "PacketDelayedRightClick to Clicker"));
        // A one-element counter, because the lambdas may only capture effectively final locals.
        int[] used = {0};
        Host.act("useitem");
        // The wrapper keeps the original action and still calls it, so the held-back use does what
        // it normally would.
        Runnable use = mc().useAction;
        mc().useAction = () -> {
            used[0]++;
            use.run();
        };
        Host.tick();
        // One tick after the use, the wrapped action must not have run yet.
        assertEquals(0, used[0], "held back");
        assertTrue(TestGame.runUntil(() -> used[0] == 1, 45), "made when the delay ends");
        Host.act("useitem");
        // Now a counting-only action: with no delay pending, the next use must run within the same
        // tick, bringing the count to 2.
        mc().useAction = () -> used[0]++;
        Host.tick();
        assertEquals(2, used[0], "no delay: at once");
    }

    @Test
    void footstepsGoSilentThenComeBack() {
        ServerPlayer p = start("Quiet");
        assertTrue(fire(FootstepSilenceEvent.Server.class, "tickCounters", p, "PacketFootstepSilence to Quiet"));
        assertEquals(0.0f, mc().f_91066_.m_92147_(SoundSource.PLAYERS));
        assertTrue(TestGame.runUntil(() -> mc().f_91066_.m_92147_(SoundSource.PLAYERS) == 1.0f, 170), "volume restored");
    }

    @Test
    void placedTorchShowsLateOnlyForTorches() {
        start("Torch");
        // Forty dirt placements along z 3 must not produce any client-side block line.
        for (int i = 0; i < 40; i++) Host.act("place " + i + " 64 3 minecraft:dirt");
        assertFalse(Log.saw("[client-block]"), "not for other blocks");
        int i = 0;
        while (!Log.saw("[client-block]") && i < 200) Host.act("place " + i++ + " 64 5 minecraft:wall_torch");
        // i was incremented after the last placement, so the torch that triggered the line sits at
        // x i - 1.
        BlockPos pos = new BlockPos(i - 1, 64, 5);
        assertTrue(mc().f_91073_.m_8055_(pos).m_60713_(Blocks.f_50081_), "a plain torch shown for the wall torch");
        // The first client-block line ends in air: the client sees an empty block before the block
        // the message names.
        assertTrue(lines("[client-block]").get(0).endsWith("-> minecraft:air"), "after a moment of nothing");
        Host.tick(40);
        // After 40 ticks the client shows the block the message calls the real torch.
        assertTrue(mc().f_91073_.m_8055_(pos).m_60713_(Blocks.f_50082_), "the real torch after 40 ticks");
    }

    @Test
    void ghostDamageHurtsButNotInCreative() {
        ServerPlayer p = start("Hurt", "Builder@5,64,5");
        ServerPlayer builder = Host.player("Builder");
        // Setting instabuild to true is what this test treats as creative.
        builder.m_150110_().instabuild = true;
        assertTrue(TestGame.runUntil(() -> {
            due(GhostDamageEvent.class, "tickCounters", p);
            due(GhostDamageEvent.class, "tickCounters", builder);
            // Both players are forced every tick; 19.0 is 20 minus one point, the half heart, as
            // seen by the client's player.
            return mc().f_91074_.m_21223_() == 19.0f;
        }, 600), "half a heart off, seen by the client");
        // Thirty more forced ticks on the builder alone; its health must stay at the full 20.
        checkEveryTick(GhostDamageEvent.class, "tickCounters", builder, 30);
        assertEquals(20.0f, builder.m_21223_());
    }

    @Test
    void heartsFlickerWither() {
        ServerPlayer p = start("Flicker");
        // 7 health is three full hearts of 2 points each plus one half heart.
        p.m_21153_(7);
        assertTrue(fire(HealthFlickerEvent.Server.class, "tickCounters", p, "PacketHealthFlicker to Flicker"));
        // Keeps only blits from icons.png, one entry per drawn icon.
        List<String> hearts = mc().renderFrame(1f).drawn.stream().filter(d -> d.startsWith("blit ") && d.contains("icons.png")).toList();
        // Counts icons by their u offset: 16.0 for containers (ten expected), 124.0 for full
        // wither hearts (three) and 133.0 for the half one (one).
        assertEquals(List.of(10L, 3L, 1L), Stream.of("16.0", "124.0", "133.0").map(u -> hearts.stream().filter(b -> b.endsWith("uv " + u + ",0.0")).count()).toList(),
                "7 health: ten heart containers, 3 full wither hearts and a half one");
        // The first heart icon must be drawn at screen position 122,201.
        assertTrue(hearts.get(0).contains(" 122,201 "), "on the heart row: " + hearts.get(0));
        // The flicker state must be off again within 12 ticks.
        assertTrue(TestGame.runUntil(() -> !ClientHealthFlickerState.isActive(), 12));
    }

    @Test
    void movementKeysGetScrambled() {
        ServerPlayer p = start("Backwards");
        assertTrue(fire(BackwardsMovementEvent.class, "tickCounter", p, "PacketBackwardsMovement to Backwards"));
        assertTrue(ClientBackwardsState.isActive());
        Input in = mc().f_91074_.input;
        // A known input of 1 forward and 0.5 sideways, so each scramble type gives a distinct
        // result.
        in.forwardImpulse = 1;
        in.leftImpulse = 0.5f;
        Host.tick();
        assertNotEquals("1.0,0.5", in.forwardImpulse + "," + in.leftImpulse);
        // The expected pair depends on the chosen type. FULLY_REVERSED negates both values to
        // -1.0,-0.5, HORIZONTAL_REVERSED negates only the sideways one, SIDEWAYS_SWAPPED swaps
        // them to 0.5,1.0, and DELAYED zeroes both. A type missing from the map yields null, which
        // never equals the pair string.
        assertEquals(Map.of(MovementType.FULLY_REVERSED, "-1.0,-0.5", MovementType.HORIZONTAL_REVERSED, "1.0,-0.5",
                MovementType.SIDEWAYS_SWAPPED, "0.5,1.0", MovementType.DELAYED, "0.0,0.0").get(ClientBackwardsState.type),
                in.forwardImpulse + "," + in.leftImpulse, "scrambled as " + ClientBackwardsState.type);
        // Up to 201 ticks for the state to end; the same input must then pass through unchanged.
        assertTrue(TestGame.runUntil(() -> !ClientBackwardsState.isActive(), 201));
        in.forwardImpulse = 1;
        in.leftImpulse = 0.5f;
        Host.tick();
        assertEquals("1.0,0.5", in.forwardImpulse + "," + in.leftImpulse, "back to normal after the duration");
    }

    @Test
    void cameraScareStings() {
        ServerPlayer p = start("Scared");
        assertTrue(fire(CameraScareSystem.class, "tickCounters", p, "watch_jar:tallwatcher"));
        assertTrue(lines("watch_jar:tallwatcher").get(0).endsWith("master (client only)"));
        // A fill starting at 0,0 in either of the two colours counts as the flash.
        Predicate<String> flash = d -> d.startsWith("fill 0,0,") && (d.endsWith("#f0000000") || d.endsWith("#c0600000"));
        assertTrue(mc().renderFrame(1f).drawn.stream().anyMatch(flash), "the flash covers the screen");
        // Safe mode is saved here and restored in finally, so a failing assertion does not leave
        // it on for later tests.
        boolean safe = ClientConfig.isSafeMode();
        try {
            ClientConfig.setSafeMode(true);
            assertTrue(mc().renderFrame(1f).drawn.stream().noneMatch(flash), "no flash in Epilepsy Safe Mode");
        } finally {
            ClientConfig.setSafeMode(safe);
        }
    }

    @Test
    void creepyFootstepsWalkAroundThePlayer() {
        ServerPlayer p = start("Stalked");
        // fire stops at the first grass step line; the next 60 ticks must bring the total to at
        // least four.
        assertTrue(fire(CreepyFootstepsEvent.class, "tickCounters", p, "block.grass.step"));
        Host.tick(60);
        assertTrue(lines("block.grass.step").size() >= 4, "a walk of steps");
    }

    @Test
    void glitchScreenTellsItsFourteenMessagesOnce() {
        ServerPlayer p = start("Glitched");
        assertTrue(fire(GlitchScreenEvent.class, "TICK_COUNTER", p, "GlitchScreenPacket to Glitched"));
        GuiGraphics g = mc().renderFrame(1f);
        // The rendered text must include the player's name; GlitchScreenRenderer.text is the
        // failure message.
        assertTrue(g.texts().stream().anyMatch(t -> t.contains("Glitched")), GlitchScreenRenderer.text);
        // More than one fill means bars over the backdrop; in safe mode only the single backdrop
        // fill may remain.
        assertTrue(g.drawn.stream().filter(d -> d.startsWith("fill")).count() > 1, "flashing bars");
        boolean safe = ClientConfig.isSafeMode();
        try {
            ClientConfig.setSafeMode(true);
            assertEquals(1, mc().renderFrame(1f).drawn.stream().filter(d -> d.startsWith("fill")).count(), "safe mode: a plain dark backdrop only");
        } finally {
            ClientConfig.setSafeMode(safe);
        }
        // The event stays due for 300 ticks, after which the packet count must equal
        // TOTAL_MESSAGES exactly, so repeated forcing must not start the sequence again.
        checkEveryTick(GlitchScreenEvent.class, "TICK_COUNTER", p, 300);
        assertEquals(GlitchScreenEvent.TOTAL_MESSAGES, lines("GlitchScreenPacket to").size());
        // Up to 81 ticks for the text with the name to leave the rendered frame.
        assertTrue(TestGame.runUntil(() -> mc().renderFrame(1f).texts().stream().noneMatch(t -> t.contains("Glitched")), 81), "gone after a few seconds");
    }
}
