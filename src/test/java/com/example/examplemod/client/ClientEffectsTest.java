/*
 * Exercises the client-side effects through the client's Minecraft instance and the lines Log
 * records. It covers fog that closes in unless the effect given at the start is active, the window
 * title, the hurt flash and delayed ghost chest that follow received packets, the F3 screen's own
 * text with its timed playtime lie, and the fake error messages of F3 key combinations. Packets go
 * out on the mod channel to the first player, whose client MC is.
 */
package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.TestGame;
import com.example.examplemod.network.PacketFakeDamage;
import com.example.examplemod.network.PacketTriggerEffect;
import com.example.examplemod.network.SimplePackets;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** The client side: fog, the window title, the effects ClientTickHandler plays (fake hurt, ghost chest), the custom F3 screen with its playtime lie, and its key messages. */
class ClientEffectsTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    /**
     * Sends only to the first player, so the packet's client handler runs on MC.
     */
    private static void send(Object packet) {
        ServerPlayer p = TestGame.player();
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
    }

    @Test
    void overworldFogClosesInUnlessBlinded() {
        TestGame.start("Steve");
        // 200 ticks keep the effect active through the 3 ticks below, during which no fog line may
        // appear.
        MC.f_91074_.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 0));
        Host.tick(3);
        assertFalse(Log.saw("[camera] fog"), "blindness keeps its own fog");
        // With the effect removed, a single tick is enough for the fog to close in to 2.0 near and
        // 50.0 far.
        MC.f_91074_.m_21195_(MobEffects.f_19610_);
        Host.tick();
        assertTrue(Log.saw("[camera] fog near 2.0") && Log.saw("[camera] fog far 50.0"));
    }

    @Test
    void windowTitleTurnsCreepy() {
        TestGame.start("Steve");
        Host.tick();
        assertTrue(Log.saw("[title] I see you"));
    }

    @Test
    void clientTickHandlerPlaysTheReceivedEffects() {
        TestGame.start("Steve");
        // Fake damage of 3 must set the hurt counter to 10 while health stays at 20, and the ghost
        // chest at 1,64,1 must not open on the first tick.
        send(new PacketFakeDamage(3));
        send(new SimplePackets.PacketGhostChest(1, 64, 1));
        Host.tick();
        assertEquals(10, MC.f_91074_.f_20916_, "hurt flash without damage");
        assertEquals(20.0F, MC.f_91074_.m_21223_(), "no damage");
        assertFalse(Log.saw("opened ContainerScreen"), "the ghost chest opens late");
        // The chest screen must then appear within 60 more ticks.
        assertTrue(TestGame.runUntilSeen("opened ContainerScreen", 60));
    }

    @Test
    void debugScreenShowsItsOwnTextAndLiesAboutPlayTime() {
        TestGame.start("Steve");
        // Debug screen state lives on the shared client, so it is reset before checking that a
        // frame without F3 has neither the Block nor the Playtime line.
        MC.f_91066_.f_92063_ = false; // the F3 screen closed, whatever ran before
        assertTrue(MC.renderFrame(1f).texts().stream().noneMatch(t -> t.startsWith("Block: ") || t.startsWith("Playtime: ")), "no F3 text without F3");
        Host.act("key F3");
        List<String> texts = MC.renderFrame(1f).texts();
        assertTrue(texts.contains("Block: 0, 64, 0") && texts.stream().anyMatch(t -> t.startsWith("Version ")), texts.toString());
        // A fresh start has no play time yet, so the real line begins with 0 days, 0 hours.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("Playtime: 0 days, 0 hours")), texts.toString());
        // The lie carries 500 as its float value and 20 as its ticks; the handler casts 500 to int
        // days, so the next frame shows 500 days with hours, minutes and seconds at 0.
        send(new PacketTriggerEffect(PacketTriggerEffect.PLAYTIME_LIE, 500, 20));
        assertTrue(MC.renderFrame(1f).texts().contains("Playtime: 500 days, 0 hours, 0 mins, 0 secs"));
        // Once those 20 ticks pass, the real zero-day playtime is shown again.
        Host.tick(20);
        assertTrue(MC.renderFrame(1f).texts().stream().anyMatch(t -> t.startsWith("Playtime: 0 days")), "the lie ends");
        // A second F3 press closes the debug screen again.
        Host.act("key F3");
    }

    @Test
    void debugKeysAnswerWithFakeErrors() {
        TestGame.start("Steve");
        // Each combination of F3 with N, F4, G, H and B must log its own fixed error text; the
        // texts below follow the same key order.
        for (String key : new String[] {"N", "F4", "G", "H", "B"}) Host.act("key F3+" + key);
        for (String error : new String[] {"Failed to switch game mode", "Game mode switcher unavailable", "Chunk border rendering failed",
                "Advanced tooltips disabled", "Entity hitbox rendering failed"}) assertTrue(Log.saw(error), error);
        Host.tick();
        // The hitboxes F3+B turns on are switched off again on the next tick.
        assertTrue(Log.saw("[hud] hitboxes off"), "F3+B's hitboxes are turned off again");
        // Counting log lines before and after proves that the bare keys N and B print nothing
        // while F3 is not held.
        int lines = Log.LINES.size();
        Host.act("key N");
        Host.act("key B");
        assertEquals(lines, Log.LINES.size(), "no message without F3 held");
    }
}
