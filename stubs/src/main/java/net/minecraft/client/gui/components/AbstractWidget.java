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

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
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

    /** A left click inside the widget clicks it while it is active and visible. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!active || !visible || button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    /** A click on the widget (tests click widgets by their label). */
    public void onClick(double mouseX, double mouseY) {
    }
}
