// Stand-in for Minecraft's GuiGraphics: draws nothing, records each text, fill and blit for tests and the host.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    /** One entry per draw call, e.g. "text 2,2 #ffffff Block: 0, 64, 0", "fill 0,0,10,10 #ff000000". */
    public final List<String> drawn = new ArrayList<>();

    private int text(Font font, String text, int x, int y, int color) {
        drawn.add("text " + x + "," + y + " #" + Integer.toHexString(color) + " " + text);
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return text(font, text, x, y, color);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, y, color);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, text.text(), x, y, color);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + x1 + "," + y1 + "," + x2 + "," + y2 + " #" + Integer.toHexString(color));
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        drawn.add("blit " + texture + " " + x + "," + y + " " + width + "x" + height + " uv " + u + "," + v);
    }

    /** The texts drawn so far, without formatting codes. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (String d : drawn) if (d.startsWith("text ")) out.add(Font.plain(d.substring(d.indexOf(' ', d.indexOf('#')) + 1)));
        return out;
    }
}
