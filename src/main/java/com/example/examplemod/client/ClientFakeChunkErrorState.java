package com.example.examplemod.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Fake chunk error for the visible player.
 * A single black void-chunk appears in the player's peripheral vision
 * and flickers for ~10-20 seconds.
 */
@OnlyIn(Dist.CLIENT)
public class ClientFakeChunkErrorState {

    /**
     * Shared by begin() and render(); render draws from it every frame, so sizes and slivers
     * change each frame.
     */
    private static final Random RANDOM = new Random();

    public static int remainingTicks = 0;
    private static float spawnAngle  = 0f; // world-space angle from player
    private static float vanishDist  = 8f;
    private static double voidX, voidZ; // world position of the void chunk, fixed when it appears

    /**
     * The angle is in radians. The void point is fixed 50 blocks out along it from where f_91074_
     * stands now and does not follow later movement.
     */
    public static void begin(float angle) {
        spawnAngle     = angle;
        Vec3 at = Minecraft.m_91087_().f_91074_.m_20182_();
        voidX = at.f_82479_ + Math.cos(angle) * 50.0;
        voidZ = at.f_82481_ + Math.sin(angle) * 50.0;
        // Gives 200 to 399 ticks, about 10 to just under 20 seconds at 20 ticks per second.
        remainingTicks = 200 + RANDOM.nextInt(200); // 10-20 seconds
        vanishDist     = 8f;
    }

    public static void tick() {
        if (remainingTicks <= 0) return;
        // The counter drops before the f_91074_ check, so the effect still runs out while that is
        // null.
        remainingTicks--;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        Vec3 playerPos = mc.f_91074_.m_20182_();
        // Horizontal distance only; height is ignored. Starting 50 away, the effect ends once
        // within 30 blocks.
        double dist = Math.sqrt(Math.pow(playerPos.f_82479_ - voidX, 2) + Math.pow(playerPos.f_82481_ - voidZ, 2));
        // If the player gets close to the void chunk, end the effect
        if (dist < 30) {
            remainingTicks = 0;
        }
    }

    public static boolean isActive() { return remainingTicks > 0; }

    /**
     * This does not check isActive(); callers must.
     */
    public static void render(GuiGraphics gfx, Minecraft mc) {
        if (mc.f_91074_ == null) return;
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // The void chunk appears as a black square in the periphery
        // spawnAngle is world-space; project to screen-space using player fwd vector
        float playerYaw  = (float) Math.toRadians(mc.f_91074_.m_146908_());
        // Relative angle between the chunk and the view direction
        float angleDiff  = normalizeAngle(spawnAngle - playerYaw);
        // Only render if it lies in the peripheral range
        if (Math.abs(angleDiff) < 0.5f || Math.abs(angleDiff) > 1.6f) return;

        // Map angle diff to screen x
        float t = (angleDiff + 1.6f) / 3.2f; // 0..1
        // Only |angleDiff| of 0.5 to 1.6 reaches here, so t lies in 0 to 0.34 or 0.66 to 1 and the
        // square sits in the left or right third. With w = 960 and angleDiff = 1.0, t = 0.8125 and
        // cx = 780.
        int cx  = (int)(w * t);
        int cy  = h / 2 + 20; // slightly below center
        int blockW = 60 + RANDOM.nextInt(20);
        int blockH = 80 + RANDOM.nextInt(40);

        // Draw black void block with flicker texture pattern
        gfx.m_280509_(cx - blockW/2, cy - blockH/2, cx + blockW/2, cy + blockH/2, 0xFF000000);
        // Purple chunk-border glimmer
        long t2 = System.currentTimeMillis();
        for (int y = cy - blockH/2; y < cy + blockH/2; y += 4) {
            // Alpha swings 0 to 120 and moves with time and row.
            int a = (int)(60 + 60 * Math.sin((y + t2 * 0.005) * 0.4));
            gfx.m_280509_(cx - blockW/2, y, cx + blockW/2, y + 2, (a << 24) | 0x440066);
        }
        // Random pixel slivers (like a corrupted texture)
        for (int i = 0; i < 8; i++) {
            // Slivers land on the block's left edge, from 2 px outside to 3 px inside.
            int ex = cx - blockW/2 - 2 + RANDOM.nextInt(6);
            int ey = cy - blockH/2 + RANDOM.nextInt(blockH);
            gfx.m_280509_(ex, ey, ex + 3, ey + 3, 0xFF000000);
        }
    }

    /**
     * Wraps into [-PI, PI]. The loops handle any number of full turns.
     */
    private static float normalizeAngle(float a) {
        while (a >  (float) Math.PI) a -= (float)(2 * Math.PI);
        while (a < -(float) Math.PI) a += (float)(2 * Math.PI);
        return a;
    }
}
