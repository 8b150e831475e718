/*
 * Builds the settings screen. Four buttons each read a ClientConfig value to make their label,
 * change that value when clicked, and then redraw their own label from the new value, so the label
 * always shows the stored setting. A fifth button closes the screen. Rendering draws the
 * background, then a centred title, then the buttons through the parent class.
 */
package com.example.examplemod.client;

import com.example.examplemod.ClientConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Configuration screen.
 *
 * Options:
 *   - Jumpscare Volume: Quiet / Medium / Default / Loud.
 *   - Epilepsy Safe Mode toggle.
 *   - Allow LAN Cheats toggle.
 *   - Allow Quit Button toggle.
 */
public class ConfigurationScreen extends Screen {

    /**
     * The shared size and vertical gap for every button row.
     */
    private static final int BUTTON_W   = 180;
    private static final int BUTTON_H   = 20;
    private static final int SPACING    = 28;
    /**
     * Moves the settings column left of centre.
     */
    private static final int LEFT_OFFSET = 80;

    public ConfigurationScreen() {
        super(Component.m_237113_("Configuration"));
    }

    @Override
    protected void m_7856_() {
        // For example, with a width of 400 and a height of 300, cx is 120, so the setting buttons
        // start at x 30.
        int cx = this.f_96543_ / 2 - LEFT_OFFSET;
        // With a height of 300, startY is 100, so the rows fall at y 128, 156, 184, 212, and 240
        // for Done.
        int startY = this.f_96544_ / 2 - 50;

        // ── Jumpscare Volume ──────────────────────────────────────────────────
        m_142416_(Button.m_253074_(
            getVolumeLabel(),
            btn -> {
                // Cycles the setting first, so the relabel reads the new volume.
                cycleVolume();
                btn.m_93666_(getVolumeLabel());
            }
        ).m_252794_(cx - 90, startY + SPACING).m_253046_(BUTTON_W, BUTTON_H).m_253136_());

        // ── Epilepsy Safe Mode Toggle ──────────────────────────────────────────
        m_142416_(Button.m_253074_(
            getSafeModeLabel(),
            btn -> {
                // Flips the stored value, then rebuilds the label from the config rather than from
                // local state.
                ClientConfig.setSafeMode(!ClientConfig.isSafeMode());
                btn.m_93666_(getSafeModeLabel());
            }
        ).m_252794_(cx - 90, startY + SPACING * 2).m_253046_(BUTTON_W, BUTTON_H).m_253136_());

        // ── Allow LAN Cheats ──────────────────────────────────────────────────
        m_142416_(Button.m_253074_(
            getLanCheatsLabel(),
            btn -> {
                // Same toggle-then-relabel order as the safe mode button.
                ClientConfig.setAllowLanCheats(!ClientConfig.isAllowLanCheats());
                btn.m_93666_(getLanCheatsLabel());
            }
        ).m_252794_(cx - 90, startY + SPACING * 3).m_253046_(BUTTON_W, BUTTON_H).m_253136_());

        // ── Allow Quit ───────────────────────────────────────────────────────
        m_142416_(Button.m_253074_(
            getAllowQuitLabel(),
            btn -> {
                // Same toggle-then-relabel order as the safe mode button.
                ClientConfig.setAllowQuit(!ClientConfig.isAllowQuit());
                btn.m_93666_(getAllowQuitLabel());
            }
        ).m_252794_(cx - 90, startY + SPACING * 4).m_253046_(BUTTON_W, BUTTON_H).m_253136_());

        // ── Done ──────────────────────────────────────────────────────────────
        m_142416_(Button.m_253074_(
            Component.m_237113_("Done"),
            btn -> m_7379_()
        ).m_252794_(this.f_96543_ / 2 - 90, startY + SPACING * 5).m_253046_(BUTTON_W, BUTTON_H).m_253136_());
    }

    // ── Label helpers ─────────────────────────────────────────────────────────

    private static Component getSafeModeLabel() {
        // §f is the colour code for white, so only the value is drawn in white.
        String state = ClientConfig.isSafeMode() ? "§fOn" : "§fOff";
        return Component.m_237113_("Epilepsy Safe Mode: " + state);
    }

    private static Component getVolumeLabel() {
        // The switch covers all four levels, and the order matches cycleVolume.
        String vol = switch (ClientConfig.getVolume()) {
            case QUIET   -> "§fQuiet";
            case MEDIUM  -> "§fMedium";
            case DEFAULT -> "§fDefault";
            case LOUD    -> "§fLoud";
        };
        return Component.m_237113_("Jumpscare Volume: " + vol);
    }

    private static Component getAllowQuitLabel() {
        // Reads the config again on each call, so the text follows the last toggle.
        String state = ClientConfig.isAllowQuit() ? "§fOn" : "§fOff";
        return Component.m_237113_("Allow Quit Button: " + state);
    }

    private static Component getLanCheatsLabel() {
        String state = ClientConfig.isAllowLanCheats() ? "§fOn" : "§fOff";
        return Component.m_237113_("Allow LAN Cheats: " + state);
    }

    /**
     * Moves to the next louder level and wraps around, so LOUD goes back to QUIET.
     */
    private static void cycleVolume() {
        ClientConfig.VolumeLevel next = switch (ClientConfig.getVolume()) {
            case QUIET   -> ClientConfig.VolumeLevel.MEDIUM;
            case MEDIUM  -> ClientConfig.VolumeLevel.DEFAULT;
            case DEFAULT -> ClientConfig.VolumeLevel.LOUD;
            case LOUD    -> ClientConfig.VolumeLevel.QUIET;
        };
        ClientConfig.setVolume(next);
    }

    // ── Rendering ──────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, so the title and buttons appear on top of it.
        this.m_280273_(g);
        // The title is centred by measuring the plain text without the §l prefix, 80 pixels above
        // the screen's middle.
        g.m_280614_(f_96547_, Component.m_237113_("§lwatch.jar Configuration"),
            this.f_96543_ / 2 - f_96547_.m_92895_("watch.jar Configuration") / 2, this.f_96544_ / 2 - 80, 0xFFFFFF, false);
        // The parent call draws the added buttons last.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
