/*
 * Fakes a playtime value for a limited number of ticks. begin arms it, tick counts down once per
 * call, and isActive together with getDisplayString give the text to show while it runs.
 */
package com.example.examplemod.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Shows a fake playtime of a given number of days for N ticks. */
@OnlyIn(Dist.CLIENT)
public class ClientPlaytimeLieState {
    public static int remainingTicks = 0;
    public static int fakeDays = 0;
    public static boolean active = false;

    public static void begin(int days, int ticks) {
        fakeDays = days;
        remainingTicks = ticks;
        active = true;
    }

    public static void tick() {
        // A zero or negative count clears the flag without going below zero, so begin(days, 0) is
        // never active.
        if (remainingTicks <= 0) { active = false; return; }
        remainingTicks--;
        if (remainingTicks == 0) active = false;
    }

    /**
     * Checks both fields, so it is false once the count hits zero, even before tick has cleared
     * the flag.
     */
    public static boolean isActive() { return active && remainingTicks > 0; }

    public static String getDisplayString() {
        // Only the day count varies. For example, 42 gives "42 days, 0 hours, 0 mins, 0 secs".
        return fakeDays + " days, 0 hours, 0 mins, 0 secs";
    }
}
