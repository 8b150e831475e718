// Stand-in for Minecraft's Font: every glyph is 6 px wide and 9 px high; formatting codes take no room.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int f_92710_ = 9;

    static String plain(String s) {
        return s.replaceAll("§.", "");
    }

    public int m_92895_(String text) {
        return plain(text).length() * 6;
    }

    public int m_92724_(FormattedCharSequence line) {
        return m_92895_(line.text());
    }

    /** Word-wraps the text to lines no wider than the width. */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                if (line.length() > 0 && m_92895_(line + " " + word) > width) {
                    lines.add(FormattedCharSequence.forward(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }
}
