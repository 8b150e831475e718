// Stand-in for Minecraft's TitleScreen (the main menu).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_("Title Screen"));
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
