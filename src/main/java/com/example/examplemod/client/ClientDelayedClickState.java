package com.example.examplemod.client;

/** Delays a mouse click by N ticks when set. */
public class ClientDelayedClickState {
    public static int delayTicks = 0;
}
