/*
 * Client overlay that, once show() is called, displays one templated message for SHOW_TICKS client
 * ticks, with the player's name put in place of each {}. A tick handler counts ticksLeft down, and
 * the overlay handler draws only while it is positive, in the Post pass of the vanilla chat panel
 * overlay. With ClientConfig.isSafeMode() the backdrop is a steady translucent black. Otherwise
 * every frame re-rolls a flashing background, colour bars, stray glyphs and a jittered red and
 * cyan copy behind the white text.
 */
package com.example.examplemod.client;

import com.example.examplemod.ClientConfig;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Shows one of the GlitchScreenEvent messages over a glitching screen for a few seconds. */
public class GlitchScreenRenderer {

    // One per GlitchScreenEvent.TOTAL_MESSAGES, "{}" is the player's name.
    private static final String[] MESSAGES = {
        "Hello, {}.",
        "{}, are you having fun?",
        "I like watching you play, {}.",
        "You built a nice house, {}. I have been inside it.",
        "Why do you keep looking behind you, {}?",
        "I know your name, {}. Not just this one.",
        "Don't turn around, {}.",
        "Every time you sleep, {}, I come a little closer.",
        "I counted your heartbeats, {}. They are getting faster.",
        "{}, the world was quieter before you came.",
        "You can't close me, {}. I am in the files now.",
        "{}. There is someone standing behind your chair.",
        "I'm not in the game anymore, {}.",
        "SEE YOU SOON, {}."
    };
    /**
     * 80 ticks is four seconds at the standard 20 client ticks per second.
     */
    private static final int SHOW_TICKS = 80;
    /**
     * One unseeded generator shared by all the cosmetic randomness, re-rolled on every frame.
     */
    private static final Random RNG = new Random();

    /**
     * text keeps the last message after ticksLeft reaches 0; only ticksLeft decides whether
     * anything is drawn.
     */
    public static String text = "";
    public static int ticksLeft = 0;

    public static String message(int progress, String playerName) {
        // progress indexes MESSAGES directly, so it must be 0 to 13, and replace fills every {}.
        // For example, progress 0 with the name PlayerOne gives 'Hello, PlayerOne.'.
        return MESSAGES[progress].replace("{}", playerName);
    }

    /** Called by the GlitchScreenPacket handler on the client. */
    public static void show(int progress, String playerName) {
        text = message(progress, playerName);
        // Calling this while a message is already up replaces the text and restarts the full 80
        // ticks.
        ticksLeft = SHOW_TICKS;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires for both START and END, so filtering on END makes the count drop
        // once per tick rather than twice.
        if (event.phase == TickEvent.Phase.END && ticksLeft > 0) ticksLeft--;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Tied to the chat panel's Post event so the drawing happens once per frame; the Post
        // events of other overlays return here.
        if (ticksLeft <= 0 || !event.getOverlay().id().equals(VanillaGuiOverlay.CHAT_PANEL.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_(), h = mc.m_91268_().m_85446_();
        var font = mc.f_91062_;
        boolean safe = ClientConfig.isSafeMode();
        if (safe) {
            // In safe mode the only backdrop is a constant black fill with alpha 0xD0, with
            // nothing random.
            g.m_280509_(0, 0, w, h, 0xD0000000);
        } else {
            // Flashing background and torn colour bars
            g.m_280509_(0, 0, w, h, RNG.nextInt(6) == 0 ? 0xE0FFFFFF : RNG.nextInt(5) == 0 ? 0xE0800000 : 0xE0000000);
            // The fill just drawn is white one frame in six, dark red one in six (5/6 × 1/5) and
            // black otherwise. Each of the twelve bars is anchored at a random x and stretches a
            // random length either way. Bars are 1 to 6 rows tall, with alpha from 0x60 to 0xFE
            // and a random RGB.
            for (int i = 0; i < 12; i++) {
                int y = RNG.nextInt(h), x = RNG.nextInt(w);
                g.m_280509_(x - RNG.nextInt(w), y, x + RNG.nextInt(w), y + 1 + RNG.nextInt(6),
                        (0x60 + RNG.nextInt(0x9F)) << 24 | RNG.nextInt(0x1000000));
            }
            // Stray corrupted glyphs somewhere on screen
            char[] junk = new char[4 + RNG.nextInt(12)];
            // 4 to 15 characters, each from '!' to '~' (codes 33 to 126), drawn once at a random
            // point in an opaque random colour.
            for (int i = 0; i < junk.length; i++) junk[i] = (char) ('!' + RNG.nextInt(94));
            g.m_280488_(font, new String(junk), RNG.nextInt(w), RNG.nextInt(h), 0xFF000000 | RNG.nextInt(0x1000000));
        }
        // Wraps at the width minus 40, but never below 40, so a very narrow window still gets
        // lines.
        var lines = font.m_92923_(Component.m_237113_(text), Math.max(40, w - 40));
        // Centres the block vertically at f_92710_ + 2 per line. For example, two lines with
        // f_92710_ of 9 in a height of 240 start at (240 - 22) / 2 = 109.
        int y = (h - lines.size() * (font.f_92710_ + 2)) / 2;
        for (FormattedCharSequence line : lines) {
            int x = (w - font.m_92724_(line)) / 2;
            if (!safe) {
                // jx ranges from -2 to 2 and jy from -1 to 1. The red copy sits 2 left and the
                // cyan copy 2 right of the jittered position, and the white line drawn last covers
                // their middle.
                int jx = RNG.nextInt(5) - 2, jy = RNG.nextInt(3) - 1;
                g.m_280649_(font, line, x + jx - 2, y + jy, 0xFFFF0000, false);
                g.m_280649_(font, line, x + jx + 2, y + jy, 0xFF00FFFF, false);
                x += jx;
            }
            g.m_280649_(font, line, x, y, 0xFFFFFFFF, false);
            y += font.f_92710_ + 2;
        }
    }
}
