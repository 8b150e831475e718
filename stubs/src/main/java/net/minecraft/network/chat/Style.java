// Stand-in for Minecraft's net.minecraft.network.chat.Style (colour and formats of a text part)
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;

    private Style(ChatFormatting color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public ChatFormatting color() { return color; }

    /** This style with the colour or format applied (RESET clears it). */
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        Set<ChatFormatting> fs = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (f.isFormat()) fs.add(f);
        return new Style(f.isFormat() ? color : f, fs);
    }
}
