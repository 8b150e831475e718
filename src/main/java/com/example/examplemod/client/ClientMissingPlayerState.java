/*
 * Stores the missing player's name and then fires the client-side missing-player event straight
 * away.
 */
package com.example.examplemod.client;

import com.example.examplemod.event.MissingPlayerEvent;

public class ClientMissingPlayerState {
    public static String playerName = null;

    public static void show(String playerName) {
        ClientMissingPlayerState.playerName = playerName;
        MissingPlayerEvent.ClientEvents.triggerClientSide();
    }
}
