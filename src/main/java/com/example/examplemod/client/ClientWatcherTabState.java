package com.example.examplemod.client;

/** Fake watcher entry shown in the tab list. */
public class ClientWatcherTabState {
    public static String fakeName     = null;
    public static boolean watcherJoined = false; // true once Watcher is in tab list

    public static void show(String name, int durationTicks) {
        fakeName      = name;
        watcherJoined = true;
    }
}
