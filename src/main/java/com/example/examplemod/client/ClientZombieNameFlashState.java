/*
 * Records which entity should show a name tag, the name to show, and for how many ticks.
 */
package com.example.examplemod.client;

/** Tracks which zombie is flashing its player-name tag. */
public class ClientZombieNameFlashState {
    /**
     * -1 means no entity has been scheduled yet.
     */
    public static int    activeEntityId = -1;
    public static String activeName     = null;
    public static int    ticksRemaining = 0;

    /**
     * Each call replaces any earlier schedule, so only one zombie flashes at a time.
     */
    public static void schedule(int entityId, String name, int ticks) {
        activeEntityId = entityId;
        activeName     = name;
        ticksRemaining = ticks;
    }
}
