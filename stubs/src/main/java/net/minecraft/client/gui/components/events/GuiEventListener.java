// Stand-in for Minecraft's GuiEventListener (something in a screen that takes clicks).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** A mouse button pressed at that point; true when this listener took the click. */
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }
}
