// Stand-in for Minecraft's ShareToLanScreen (Open to LAN, with its Allow Cheats switch).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ShareToLanScreen extends Screen {
    private final Screen lastScreen;
    private boolean commands;

    public ShareToLanScreen(Screen lastScreen) {
        super(Component.m_237113_("LAN World"));
        this.lastScreen = lastScreen;
    }

    private Component cheatsLabel() {
        return Component.m_237113_("Allow Cheats: " + (commands ? "ON" : "OFF"));
    }

    /**
     * Unlike Minecraft's screen, there is no game mode button or Start LAN World here.
     */
    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(cheatsLabel(), b -> {
            commands = !commands;
            b.m_93666_(cheatsLabel());
        }).m_252987_(f_96543_ / 2 + 5, 100, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> f_96541_.m_91152_(lastScreen))
                .m_252987_(f_96543_ / 2 + 5, f_96544_ - 28, 150, 20).m_253136_());
    }
}
