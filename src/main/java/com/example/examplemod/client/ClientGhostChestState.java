package com.example.examplemod.client;

/** Ghost chest — delays opening by ~2 seconds. */
public class ClientGhostChestState {
    public static int pendingX, pendingY, pendingZ;
    public static int ticksRemaining = 0;

    public static void schedule(int x, int y, int z) {
        pendingX = x; pendingY = y; pendingZ = z;
        ticksRemaining = 40; // 2 seconds
    }
}
