// Stand-in for Minecraft's DebugRenderer (debug overlays in the world).
package net.minecraft.client.renderer.debug;

import standin.Log;

public class DebugRenderer {
    public final ChunkBorderRenderer f_113415_ = new ChunkBorderRenderer();

    /** F3+G */
    public boolean switchRenderChunkborder() {
        boolean on = f_113415_.toggle();
        Log.line("hud", "chunk borders " + (on ? "on" : "off"));
        return on;
    }
}
