package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.TestGame;
import com.example.examplemod.network.PacketFakeDamage;
import com.example.examplemod.network.PacketHealthFlicker;
import com.example.examplemod.network.PacketTriggerEffect;
import com.example.examplemod.network.SimplePackets;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** Issue 9, client family: fog, window title, ClientTickHandler, wither hearts, the custom F3 screen and its key messages. */
class ClientEffectsTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    private static void send(Object packet) {
        ServerPlayer p = TestGame.player();
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
    }

    // What one frame draws: the blits of the HUD icons
    private static List<String> hearts() {
        GuiGraphics g = MC.renderFrame(1f);
        return g.drawn.stream().filter(d -> d.startsWith("blit ") && d.contains("icons.png")).toList();
    }

    private static long count(List<String> blits, String uv) {
        return blits.stream().filter(b -> b.endsWith("uv " + uv + ",0.0")).count();
    }

    @Test
    void overworldFogClosesInUnlessBlinded() {
        TestGame.start("Steve");
        MC.f_91074_.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 0));
        Host.tick(3);
        assertFalse(Log.saw("[camera] fog"), "blindness keeps its own fog");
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
        send(new PacketFakeDamage(3));
        MC.f_91074_.m_6858_(true);
        send(new SimplePackets.PacketSprintStop(5));
        send(new SimplePackets.PacketGhostChest(1, 64, 1));
        Host.tick();
        assertEquals(10, MC.f_91074_.f_20916_, "hurt flash without damage");
        assertFalse(MC.f_91074_.m_20142_(), "sprinting stopped");
        assertFalse(Log.saw("opened ContainerScreen"), "the ghost chest opens late");
        assertTrue(TestGame.runUntilSeen("opened ContainerScreen", 60));
        MC.f_91074_.m_6858_(true);
        Host.tick();
        assertTrue(MC.f_91074_.m_20142_(), "sprinting allowed again");
    }

    @Test
    void healthFlickerDrawsWitherHeartsUntilItEnds() {
        TestGame.start("Steve");
        TestGame.player().m_21153_(7);
        Host.tick();
        assertTrue(hearts().isEmpty(), "no wither hearts before the packet");
        send(new PacketHealthFlicker(5));
        List<String> hearts = hearts();
        assertEquals(10, count(hearts, "160.0"), "ten heart containers");
        assertEquals(3, count(hearts, "169.0"), "7 health: 3 full wither hearts");
        assertEquals(1, count(hearts, "178.0"), "and a half one");
        assertTrue(hearts.get(0).contains(" 122,201 "), "on the heart row: " + hearts.get(0));
        Host.tick(5);
        assertTrue(hearts().isEmpty(), "the flicker ended");
    }

    @Test
    void debugScreenShowsItsOwnTextAndLiesAboutPlayTime() {
        TestGame.start("Steve");
        MC.f_91066_.f_92063_ = false; // the F3 screen closed, whatever ran before
        assertTrue(MC.renderFrame(1f).texts().stream().noneMatch(t -> t.startsWith("Block: ") || t.startsWith("Playtime: ")), "no F3 text without F3");
        Host.act("key F3");
        List<String> texts = MC.renderFrame(1f).texts();
        assertTrue(texts.contains("Block: 0, 64, 0") && texts.stream().anyMatch(t -> t.startsWith("Version ")), texts.toString());
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("Playtime: 0 days, 0 hours")), texts.toString());
        send(new PacketTriggerEffect(PacketTriggerEffect.PLAYTIME_LIE, 500, 20));
        assertTrue(MC.renderFrame(1f).texts().contains("Playtime: 500 days, 0 hours, 0 mins, 0 secs"));
        Host.tick(20);
        assertTrue(MC.renderFrame(1f).texts().stream().anyMatch(t -> t.startsWith("Playtime: 0 days")), "the lie ends");
        Host.act("key F3");
    }

    @Test
    void debugKeysAnswerWithFakeErrors() {
        TestGame.start("Steve");
        for (String key : new String[] {"N", "F4", "G", "H", "B"}) Host.act("key F3+" + key);
        for (String error : new String[] {"Failed to switch game mode", "Game mode switcher unavailable", "Chunk border rendering failed",
                "Advanced tooltips disabled", "Entity hitbox rendering failed"}) assertTrue(Log.saw(error), error);
        Host.tick();
        assertTrue(Log.saw("[hud] hitboxes off"), "F3+B's hitboxes are turned off again");
        int lines = Log.LINES.size();
        Host.act("key N");
        Host.act("key B");
        assertEquals(lines, Log.LINES.size(), "no message without F3 held");
    }
}
