package com.example.examplemod.client;

/** Near-silence on footsteps for N ticks. */
public class ClientFootstepSilenceState {
    public static int silenceTicks = 0;
}
