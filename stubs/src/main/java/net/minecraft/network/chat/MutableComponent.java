// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (a component that can be styled and appended to)
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    final String text;
    final String key;
    final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.m_237113_(text)); }
    public MutableComponent withStyle(ChatFormatting f) { style = style.applyFormat(f); return this; }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : translate());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    private String translate() {
        Object[] a = new Object[args.length];
        for (int i = 0; i < a.length; i++) a[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            // String.format accepts any Java format here; Minecraft's own parser allows only %s,
            // %n$s and %%.
            return String.format(Language.getInstance().getOrDefault(key), a);
        } catch (java.util.IllegalFormatException e) {
            return key;
        }
    }

    @Override public String toString() { return getString(); }
}
