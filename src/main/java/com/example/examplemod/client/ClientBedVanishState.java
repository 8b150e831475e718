package com.example.examplemod.client;

/** Client-side bed vanish/restore state. */
public class ClientBedVanishState {
    public static int vanishX, vanishY, vanishZ;
    public static boolean vanished = false;

    public static void handle(int x, int y, int z, boolean restore) {
        vanishX = x; vanishY = y; vanishZ = z;
        vanished = !restore;
    }
}
