// Stand-in for Minecraft's GuiEventListener (something in a screen that takes clicks).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
