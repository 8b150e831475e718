/*
 * Keeps the set of grass positions hidden on this client, which a restore call removes one at a
 * time.
 */
package com.example.examplemod.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** Tracks grass positions hidden from this player's client only. */
public class ClientGrassVanishState {
    public static final Set<BlockPos> vanishedPositions = new HashSet<>();

    public static void handle(int x, int y, int z, boolean restore) {
        BlockPos pos = new BlockPos(x, y, z);
        // Removing a position that was never hidden does nothing, and hiding the same position
        // twice keeps one entry.
        if (restore) vanishedPositions.remove(pos);
        else        vanishedPositions.add(pos);
    }
}
