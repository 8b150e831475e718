// Stand-in for Minecraft's EditBox (a one-line text field; typing reaches it once clicked).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean focused;
    private boolean canLoseFocus = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * The bordered flag is ignored here; Minecraft's EditBox uses it to draw or drop its frame.
     */
    public void m_94182_(boolean bordered) {
    }

    public void m_94194_(boolean visible) {
        this.visible = visible;
    }

    public void m_94186_(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    public boolean m_93696_() {
        return focused;
    }

    /** tick (the cursor blink) */
    public void m_94120_() {
    }

    /** keyPressed: backspace deletes the last character. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only backspace (GLFW 259) is handled; Minecraft also handles cursor keys, delete and
        // selection.
        if (!focused || keyCode != 259 || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        return true;
    }

    /** charTyped */
    public boolean m_5534_(char c, int modifiers) {
        if (!focused || !active || value.length() >= maxLength) return false;
        value += c;
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        focused = active && visible || focused && !canLoseFocus;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (visible) g.drawn.add("editbox " + x + "," + y + " " + width + "x" + height + " [" + value + "]");
    }
}
