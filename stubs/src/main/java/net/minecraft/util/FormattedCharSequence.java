// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (a line of styled text, here its plain text)
package net.minecraft.util;

public interface FormattedCharSequence {
    /** The plain characters of this sequence (the stand-in's view of accept(FormattedCharSink)). */
    String text();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
