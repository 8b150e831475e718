// Stand-in for Minecraft's ChunkBorderRenderer (F3+G chunk borders); the mod turns them off by reflection.
package net.minecraft.client.renderer.debug;

public class ChunkBorderRenderer {
    /** Read and written by reflection under this name. */
    private boolean renderChunkborder;

    boolean toggle() {
        return renderChunkborder = !renderChunkborder;
    }
}
