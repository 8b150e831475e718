package com.example.examplemod.client;

/** Shadow mimicry — tracks which entity is mirroring the player. */
public class ClientShadowMimicState {
    public static int activeEntityId = -1;
    public static int ticksRemaining = 0;

    public static void handle(int entityId) {
        activeEntityId   = entityId;
        ticksRemaining   = 60; // 3 seconds
    }
}
