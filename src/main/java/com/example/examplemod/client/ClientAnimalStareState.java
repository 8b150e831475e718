package com.example.examplemod.client;

/** Client-side state for the animal stare effect. */
public class ClientAnimalStareState {
    public static int activeEntityId  = -1;
    public static int ticksRemaining  = 0;

    public static void handle(int entityId, int ticks) {
        activeEntityId = entityId;
        ticksRemaining = ticks;
    }
}
