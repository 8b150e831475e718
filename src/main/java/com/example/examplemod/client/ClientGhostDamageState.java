package com.example.examplemod.client;

/**
 * Fake ghost damage — while flashTicks > 0 the player's hurt animation is forced,
 * without any real damage.
 */
public class ClientGhostDamageState {
    public static int flashTicks = 0;
}
