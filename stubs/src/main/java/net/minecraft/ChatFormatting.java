// Stand-in for Minecraft's net.minecraft.ChatFormatting (text colours and styles)
package net.minecraft;

public enum ChatFormatting {
    DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    public boolean isFormat() { return code >= 'k' && code <= 'o'; }

    @Override public String toString() { return "\u00a7" + code; }
}
