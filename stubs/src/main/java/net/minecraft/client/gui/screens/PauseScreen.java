// Stand-in for Minecraft's PauseScreen (the game menu with its Open to LAN and quit buttons).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.m_237113_("Game Menu"));
    }

    /**
     * Only three buttons are built, unlike Minecraft's menu, which also offers Options,
     * Advancements and Statistics.
     */
    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237113_("Back to Game"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 102, f_96544_ / 4 + 24, 204, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Open to LAN"), b -> f_96541_.m_91152_(new ShareToLanScreen(this)))
                .m_252987_(f_96543_ / 2 + 4, f_96544_ / 4 + 96, 98, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Save and Quit to Title"), b -> f_96541_.m_91152_(new TitleScreen()))
                .m_252987_(f_96543_ / 2 - 102, f_96544_ / 4 + 120, 204, 20).m_253136_());
    }
}
