package com.example.examplemod;

import com.example.examplemod.event.EventDifficultyManager;
import com.example.examplemod.event.SharedEventDifficultyManager;
import java.util.function.BooleanSupplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import standin.Host;
import standin.Log;

/** Test fixture: the mod loaded by the host as Forge loads it, a fresh flat world, and ways to let the game run. */
public final class TestGame {
    private TestGame() {
    }

    /** A new server with these players ("Name" or "Name@x,y,z"; the first is the client's), the log cleared. */
    public static MinecraftServer start(String... players) {
        // The log is silent during startup and then cleared, so checks only see lines printed
        // after start.
        Log.quiet = true;
        // With no names given, a lone Steve is used.
        MinecraftServer server = Host.start(players.length == 0 ? new String[] {"Steve"} : players);
        Log.clear();
        return server;
    }

    public static ServerPlayer player() {
        return Host.player(null);
    }

    /** Gives the player and the server the play time of the highest difficulty (R9). */
    public static void maxDifficulty(ServerPlayer player) {
        // 216000 ticks is three hours at 20 ticks a second. Both loops stop as soon as that much
        // is counted, so time already there is kept.
        SharedEventDifficultyManager shared = SharedEventDifficultyManager.get(player.m_284548_());
        while (shared.getTotalServerTime() < 216000) shared.tick();
        while (EventDifficultyManager.getPlayTime(player.m_284548_(), player) < 216000) EventDifficultyManager.addPlayTime(player.m_284548_(), player);
    }

    /** Takes the player to another dimension's level, at this spot (as a portal would). */
    public static void travel(ServerPlayer player, ResourceKey<Level> dimension, double x, double y, double z) {
        // The player is removed from the old level before being added to the new one, so it is
        // never in both.
        player.m_9236_().removeEntity(player);
        Host.server.m_129880_(dimension).addEntity(player);
        player.m_6034_(x, y, z);
    }

    /** Runs game ticks until the condition holds; false if it still doesn't after maxTicks. */
    public static boolean runUntil(BooleanSupplier condition, int maxTicks) {
        // The condition is checked before each tick, so one that already holds costs no tick.
        // After maxTicks ticks it is checked once more, so maxTicks 0 only checks.
        for (int i = 0; i < maxTicks; i++) {
            if (condition.getAsBoolean()) return true;
            Host.tick();
        }
        return condition.getAsBoolean();
    }

    /** Runs until a printed line contains the text. */
    public static boolean runUntilSeen(String text, int maxTicks) {
        return runUntil(() -> Log.saw(text), maxTicks);
    }
}
