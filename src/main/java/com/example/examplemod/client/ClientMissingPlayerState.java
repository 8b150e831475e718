package com.example.examplemod.client;

import com.example.examplemod.event.MissingPlayerEvent;

public class ClientMissingPlayerState {
    public static void show(String playerName) {
        MissingPlayerEvent.ClientEvents.triggerClientSide();
    }
}
