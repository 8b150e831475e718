package com.example.examplemod.client;

/** Ghost book — delivers text to player, scheduled for the next tick. */
public class ClientGhostBookState {
    public static String pendingText = null;
}
