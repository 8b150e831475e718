/*
 * Holds a warning message and a 100-tick countdown, which is 5 seconds at 20 ticks per second.
 */
package com.example.examplemod.client;

public class ClientOceanWarningState {
    public static String activeMessage = null;
    public static int    displayTicks  = 0;

    public static void show(String message) { activeMessage = message; displayTicks = 100; }
}
