// Stand-in for Minecraft's net.minecraft.world.level.block.entity.SignText (four lines of one sign side; immutable)
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;

/**
 * This keeps only the messages; Minecraft's SignText also keeps filtered messages, a color and a
 * glow flag.
 */
public class SignText {
    private final Component[] messages;

    public SignText() {
        this(new Component[] {Component.m_237119_(), Component.m_237119_(), Component.m_237119_(), Component.m_237119_()});
    }

    private SignText(Component[] messages) {
        this.messages = messages;
    }

    public SignText m_276913_(int line, Component text) {
        Component[] copy = messages.clone();
        copy[line] = text;
        return new SignText(copy);
    }

    public Component getMessage(int line) { return messages[line]; }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Component c : messages) sb.append(sb.length() == 0 ? "" : " | ").append(c.getString());
        return sb.toString();
    }
}
