/*
 * Stores a player name to show as a join message, along with a tick countdown that other client
 * code reads.
 */
package com.example.examplemod.client;

public class ClientFakeJoinState {
    public static String pendingName = null;
    public static int    displayTicks = 0;

    public static void show(String playerName) {
        pendingName = playerName;
        displayTicks = 60; // 3 seconds at 20 tps
    }
}
