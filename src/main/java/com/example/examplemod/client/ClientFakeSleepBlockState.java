/*
 * Records the position of one fake sleep block and whether it is currently active, overwritten on
 * every call.
 */
package com.example.examplemod.client;

/** Tracks fake sleep block state. */
public class ClientFakeSleepBlockState {
    public static int activeX, activeY, activeZ;
    public static boolean active = false;

    public static void handle(int x, int y, int z, boolean place) {
        // The coordinates are stored even when place is false, so they keep the last position
        // sent.
        activeX = x; activeY = y; activeZ = z;
        active = place;
    }
}
