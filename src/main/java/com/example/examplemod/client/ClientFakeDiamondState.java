/*
 * Keeps the set of block positions that count as fake diamond ore on this client, adding or
 * removing one per handle call.
 */
package com.example.examplemod.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** Tracks fake diamond ore positions. */
public class ClientFakeDiamondState {
    public static final Set<BlockPos> fakePositions = new HashSet<>();

    public static void handle(int x, int y, int z, boolean place) {
        BlockPos pos = new BlockPos(x, y, z);
        // A HashSet ignores repeat placements, and removing a position that is not present does
        // nothing.
        if (place) fakePositions.add(pos);
        else       fakePositions.remove(pos);
    }
}
