/*
 * Hides one block from this client's world by replacing it locally, and restores it later from a
 * saved copy of the original state. The handle method records the last coordinates and a vanished
 * flag for other client code, then edits the world only when a level is loaded; the hidden map
 * links each hide to its restore.
 */
package com.example.examplemod.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Client-side bed vanish/restore state. */
public class ClientBedVanishState {
    public static int vanishX, vanishY, vanishZ;
    public static boolean vanished = false;
    /**
     * Original block state per hidden position, kept until that position is restored.
     */
    private static final Map<BlockPos, BlockState> hidden = new HashMap<>();

    public static void handle(int x, int y, int z, boolean restore) {
        vanishX = x; vanishY = y; vanishZ = z;
        vanished = !restore;
        // Hide the bed block from this client's world only, and put it back on restore
        Level level = Minecraft.m_91087_().f_91073_;
        BlockPos pos = new BlockPos(x, y, z);
        // The coordinates and flag are already updated here, so they change even when no world is
        // loaded and the block is left alone.
        if (level == null) return;
        if (!restore) {
            // putIfAbsent keeps the first saved state, so hiding the same spot twice does not save
            // the replacement block as the original.
            hidden.putIfAbsent(pos, level.m_8055_(pos));
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        } else if (hidden.containsKey(pos)) level.m_7731_(pos, hidden.remove(pos), 3);
    }
}
