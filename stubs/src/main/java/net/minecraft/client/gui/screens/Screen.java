// Stand-in for Minecraft's Screen: a title, widgets, init/render/tick/key handling; drawing is recorded.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        f_96539_ = title;
    }

    /** What the "screen opened" line shows. */
    public String describe() {
        return getClass().getSimpleName() + " \"" + f_96539_.getString() + "\"";
    }

    public List<GuiEventListener> children() {
        return children;
    }

    /** init(Minecraft, width, height): builds the widgets, then Forge's ScreenEvent.Init.Post. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children));
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_169413_() {
        children.clear();
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener l : new ArrayList<>(children)) if (l instanceof AbstractWidget w) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_86600_() {
    }

    public void m_7861_() {
    }

    public boolean m_7043_() {
        return true;
    }

    public boolean m_6913_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    private EditBox focused() {
        for (GuiEventListener l : children) if (l instanceof EditBox b && b.m_93696_()) return b;
        return null;
    }

    /** keyPressed: Escape closes the screen when it allows it, other keys go to the focused text field. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        EditBox box = focused();
        return box != null && box.m_7933_(keyCode, scanCode, modifiers);
    }

    /** charTyped: goes to the focused text field. */
    public boolean m_5534_(char c, int modifiers) {
        EditBox box = focused();
        return box != null && box.m_5534_(c, modifiers);
    }

    /** mouseClicked: the first widget at the pointer that takes the click. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener l : new ArrayList<>(children)) if (l.mouseClicked(mouseX, mouseY, button)) return true;
        return false;
    }

    /** Clicks the first widget whose label contains the text (the tests' way to press a button). */
    public boolean click(String label) {
        for (GuiEventListener l : new ArrayList<>(children))
            if (l instanceof AbstractWidget w && w.getMessage().getString().contains(label)) {
                w.onClick(0, 0);
                return true;
            }
        return false;
    }
}
