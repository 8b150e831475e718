/*
 * Replaces the vanilla health bar with wither-style hearts while a tick counter is positive. begin
 * sets the counter, tick lowers it by one and stops at zero, and isActive reads it. The nested
 * Renderer is registered on the Forge client bus and checks isActive on each health-overlay
 * pre-render event.
 */
package com.example.examplemod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Fakes wither status on hearts for N ticks. */
@OnlyIn(Dist.CLIENT)
public class ClientHealthFlickerState {
    private static final ResourceLocation ICONS = new ResourceLocation("textures/gui/icons.png");
    public static int remainingTicks = 0;

    /**
     * Overwrites any running count rather than adding to it.
     */
    public static void begin(int ticks) { remainingTicks = ticks; }
    public static void tick()            { if (remainingTicks > 0) remainingTicks--; }
    public static boolean isActive()     { return remainingTicks > 0; }

    @OnlyIn(Dist.CLIENT)
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Renderer {

        @SubscribeEvent
        public static void onRenderHealthPre(RenderGuiOverlayEvent.Pre event) {
            // The pre event fires for every GUI overlay, so all overlays except health pass
            // through untouched.
            if (!event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_HEALTH.id())) return;
            if (!ClientHealthFlickerState.isActive()) return;

            // Cancelling keeps the vanilla hearts from being drawn under the replacement ones.
            event.setCanceled(true);

            // Draw wither hearts manually
            renderWitherHearts(event.getGuiGraphics());
        }

        private static void renderWitherHearts(GuiGraphics gfx) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;

            // Rounding up keeps a fractional remainder visible, so 6.5 hp becomes 7.
            int   health   = (int) Math.ceil(mc.f_91074_.m_21223_());
            // Health above 20 is clamped so the ten slots all read as full.
            int   maxHeart = Math.min(health, 20); // max 10 hearts shown, 2 hp each

            int screenW = mc.m_91268_().m_85445_();
            int screenH = mc.m_91268_().m_85446_();

            // Heart row is at (screenW/2 - 91, screenH - 39)
            int startX = screenW / 2 - 91;
            int y      = screenH - 39;

            for (int i = 0; i < 10; i++) {
                int hx    = startX + i * 8;
                int drawW = 9;

                // Draw heart container
                gfx.m_280163_(ClientHealthFlickerState.ICONS, hx, y, 16.0F, 0.0F, drawW, drawW, 256, 256);

                // Draw wither half/full based on health
                int heartsHere = maxHeart - i * 2;
                // Each slot covers two points. With 7 hp, slots 0 to 2 see 7, 5 and 3 and draw
                // full hearts, slot 3 sees 1 and draws a half heart, and slots 4 onward see zero
                // or less and stay empty containers.
                if (heartsHere >= 2) {
                    gfx.m_280163_(ClientHealthFlickerState.ICONS, hx, y, 124.0F, 0.0F, drawW, drawW, 256, 256);
                } else if (heartsHere == 1) {
                    gfx.m_280163_(ClientHealthFlickerState.ICONS, hx, y, 133.0F, 0.0F, drawW, drawW, 256, 256);
                }
                // 0 => nothing drawn (empty)
            }
        }
    }
}
