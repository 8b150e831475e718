package com.example.examplemod.client;

/** Delays torch light appearing for N ticks. */
public class ClientTorchLightDelayState {
    public static int delayTicks = 0;
}
