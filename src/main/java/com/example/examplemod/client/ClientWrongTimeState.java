package com.example.examplemod.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Saves the client day time and restores it after N ticks. */
@OnlyIn(Dist.CLIENT)
public class ClientWrongTimeState {
    public static int remainingTicks = 0;
    private static long savedTime    = -1;

    public static void begin(int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) savedTime = mc.f_91073_.m_46468_();
        remainingTicks = ticks;
    }

    public static void tick() {
        if (remainingTicks <= 0) return;
        remainingTicks--;
        // Once the effect ends, put the saved day time back
        if (remainingTicks == 0 && savedTime >= 0) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) {
                mc.f_91073_.m_104746_(savedTime);
            }
            savedTime = -1;
        }
    }

    public static boolean isActive() { return remainingTicks > 0; }
}
