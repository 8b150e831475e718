package com.example.examplemod.client;

import java.util.HashSet;
import java.util.Set;

/** Tracks which entities are hidden from this player's client only. */
public class ClientAnimalVanishState {
    /** Entity IDs currently hidden from this player. */
    public static final Set<Integer> vanishedEntityIds = new HashSet<>();

    public static void handle(int entityId, boolean vanish) {
        if (vanish) vanishedEntityIds.add(entityId);
        else        vanishedEntityIds.remove(entityId);
    }
}
