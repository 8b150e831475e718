// Stand-in for Minecraft's EntityRenderDispatcher (here only the F3+B hitbox switch).
package net.minecraft.client.renderer.entity;

import standin.Log;

public class EntityRenderDispatcher {
    private boolean renderHitBoxes;

    public boolean m_114377_() {
        return renderHitBoxes;
    }

    public void m_114473_(boolean show) {
        if (show != renderHitBoxes) Log.line("hud", "hitboxes " + (show ? "on" : "off"));
        renderHitBoxes = show;
    }
}
