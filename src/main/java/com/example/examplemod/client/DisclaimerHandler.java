/*
 * Client screen hooks: the first time a TitleScreen is about to open, and only while
 * ClientConfig.isShowDisclaimer() is true, DisclaimerScreen is shown in its place. After a pause
 * or share-to-LAN screen has initialised, widgets whose label matches a case-insensitive pattern
 * are deactivated when ClientConfig disallows quitting or LAN cheats. DisclaimerScreen's buttons
 * lead to a new TitleScreen, to ConfigurationScreen, or clear the disclaimer setting first.
 */
package com.example.examplemod.client;

import com.example.examplemod.ClientConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Replaces the first title screen with a disclaimer, and enforces the
 * Allow Quit Button / Allow LAN Cheats settings on the vanilla screens.
 */
public class DisclaimerHandler {

    /**
     * Never reset, so the disclaimer appears at most once per launch even if the player returns to
     * the title screen later.
     */
    private static boolean shown = false;

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (!shown && ClientConfig.isShowDisclaimer() && event.getNewScreen() instanceof TitleScreen) {
            // Set before the swap so that the TitleScreen DisclaimerScreen opens on close passes
            // straight through instead of being replaced again in a loop.
            shown = true;
            event.setNewScreen(new DisclaimerScreen());
        }
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen s = event.getScreen();
        // Picks a pattern by screen type. For example, on a pause screen with quitting disallowed,
        // a label such as 'Save and Quit to Title' matches the quit alternative regardless of
        // case. matches() must cover the whole label, which is why each pattern starts and ends
        // with .*.
        String match = s instanceof PauseScreen && !ClientConfig.isAllowQuit() ? "(?i).*(quit|disconnect|returntomenu).*"
                : s instanceof ShareToLanScreen && !ClientConfig.isAllowLanCheats() ? "(?i).*(allow cheats|allowcommands).*"
                : null;
        // Any other screen, or a setting that allows the action, leaves every widget as it is.
        if (match == null) return;
        for (Object l : event.getListenersList()) {
            // Only AbstractWidget listeners have a message to test; clearing active leaves the
            // widget drawn but unclickable.
            if (l instanceof AbstractWidget w && w.getMessage().getString().matches(match)) w.active = false;
        }
    }

    public static class DisclaimerScreen extends Screen {
        /**
         * The § codes are Minecraft formatting codes (red, bold) for the heading; the empty string
         * keeps a blank row.
         */
        private static final String[] LINES = {
            "§c§lWARNING",
            "",
            "watch.jar is a horror mod. It contains jumpscares,",
            "sudden loud sounds, and flashing or flickering images.",
            "If you are sensitive to flashing lights, turn on",
            "Epilepsy Safe Mode in the configuration (/watchjar config).",
            "The volume of the scares can be lowered there too."
        };

        public DisclaimerScreen() {
            super(Component.m_237113_("Disclaimer"));
        }

        @Override
        protected void m_7856_() {
            // x is f_96543_ halved minus 100, which is half the 200 width given to each button.
            // The three buttons stack 24 apart, starting 20 below half of f_96544_.
            int x = this.f_96543_ / 2 - 100, y = this.f_96544_ / 2 + 20;
            m_142416_(Button.m_253074_(Component.m_237113_("Continue"), b -> m_7379_())
                    .m_252794_(x, y).m_253046_(200, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Configuration..."), b -> this.f_96541_.m_91152_(new ConfigurationScreen()))
                    .m_252794_(x, y + 24).m_253046_(200, 20).m_253136_());
            // Clears the setting through ClientConfig, then leaves the same way Continue does.
            m_142416_(Button.m_253074_(Component.m_237113_("Don't show again"), b -> {
                ClientConfig.setShowDisclaimer(false);
                m_7379_();
            }).m_252794_(x, y + 48).m_253046_(200, 20).m_253136_());
        }

        @Override
        public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(g);
            // The text starts 70 above half of f_96544_. At 12 per row the seventh line lands at
            // +2, so it clears the first button at +20.
            int y = this.f_96544_ / 2 - 70;
            for (String line : LINES) {
                // The x offset is half of f_96543_ minus f_96547_.m_92895_(line), worked out
                // separately for each line.
                g.m_280614_(f_96547_, Component.m_237113_(line), (this.f_96543_ - f_96547_.m_92895_(line)) / 2, y, 0xFFFFFF, false);
                y += 12;
            }
            // The superclass call runs after the text, so anything it draws sits on top of it.
            super.m_88315_(g, mouseX, mouseY, partialTick);
        }

        @Override
        public void m_7379_() {
            // Closing always builds a fresh TitleScreen, which onScreenOpening lets through
            // because shown is already true.
            this.f_96541_.m_91152_(new TitleScreen());
        }
    }
}
