package com.example.examplemod.client;

/** Tracks the remaining duration of the bedrock flash effect. */
public class ClientBedrockFlashState {
    public static int remainingTicks = 0;

    public static void begin(int durationTicks) {
        remainingTicks = durationTicks;
    }
}
