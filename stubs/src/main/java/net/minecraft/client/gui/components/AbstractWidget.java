// Stand-in for Minecraft's AbstractWidget (a labelled box on a screen).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    public boolean active = true;
    public boolean visible = true;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    /** Records the widget as a box with its label. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        g.drawn.add("widget " + x + "," + y + " " + width + "x" + height + (active ? " " : " (inactive) ") + message.getString());
    }

    /** A click on the widget (the host clicks widgets by their label). */
    public void onClick(double mouseX, double mouseY) {
    }
}
