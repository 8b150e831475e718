/*
 * Replaces the game's standard debug text overlay with its own lines and keeps several debug
 * toggles switched off on the client. One instance handles three Forge events. The overlay handler
 * cancels the "minecraft:debug_text" overlay and draws custom text in its place. The tick handler
 * advances ClientPlaytimeLieState and resets debug flags at the end of every tick. The key handler
 * tracks whether F3 is held, so that F3 combinations print two error-style chat lines. The
 * startTime and random fields are shared by the key handling and the rendering.
 */
package com.example.examplemod;

import com.example.examplemod.client.ClientPlaytimeLieState;

import java.lang.reflect.Field;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.lwjgl.glfw.GLFW;

public class DebugScreenHandler {
    /**
     * Captured when the handler is constructed, so the real playtime shown is measured from that
     * moment.
     */
    private final long startTime = System.currentTimeMillis();
    private final Random random = new Random();
    /**
     * Set on any F3 action other than release, cleared on release; every combination check below
     * reads it.
     */
    private boolean f3Pressed = false;
    
    @SubscribeEvent
    public void onRenderGameOverlay(RenderGuiOverlayEvent.Pre event) {
        // Matches on the overlay's full id string, so the custom text is drawn only in frames
        // where the standard debug text would have rendered.
        if (event.getOverlay().id().toString().equals("minecraft:debug_text")) {
            event.setCanceled(true);
            renderCustomDebug(event.getGuiGraphics());
        }
    }
    
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // The client tick event fires in both phases; returning early keeps the body to once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;

        // 驱动客户端 playtime 欺骗状态
        ClientPlaytimeLieState.tick();

        // 禁用碰撞箱渲染
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91290_().m_114377_()) {
            mc.m_91290_().m_114473_(false);
        }
        
        // 尝试禁用区块边界（通过反射）
        try {
            DebugRenderer debugRenderer = mc.f_91064_;
            if (debugRenderer != null && debugRenderer.f_113415_ != null) {
                // 禁用区块边界渲染
                Field field = debugRenderer.f_113415_.getClass().getDeclaredField("renderChunkborder");
                field.setAccessible(true);
                field.setBoolean(debugRenderer.f_113415_, false);
            }
        } catch (Exception e) {
            // 如果反射失败就算了
        }
        
        // 立即关闭该调试开关
        if (mc.f_91066_.f_92125_) {
            // Because this runs every tick, the flag can stay true for at most the rest of the
            // tick in which it was set.
            mc.f_91066_.f_92125_ = false;
        }
    }
    
    @SubscribeEvent
    public void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        
        if (event.getKey() == GLFW.GLFW_KEY_F3) {
            // Both GLFW_PRESS and GLFW_REPEAT count as held.
            f3Pressed = (event.getAction() != GLFW.GLFW_RELEASE);
        }
        
        // Only fresh presses trigger messages, and only while f_91074_ is non-null, since send
        // dereferences it.
        if (event.getAction() == GLFW.GLFW_PRESS && mc.f_91074_ != null) {
            if (event.getKey() == GLFW.GLFW_KEY_N && f3Pressed) {
                send(mc, "§c[ERROR] §7Failed to switch game mode: §fPermission level insufficient (requires level 2)",
                        "§8[Client] §7Debug feature disabled in current environment");
            }
            if (event.getKey() == GLFW.GLFW_KEY_F4 && f3Pressed) {
                send(mc, "§c[ERROR] §7Game mode switcher unavailable: §fServer permission denied",
                        "§8[Client] §7java.lang.UnsupportedOperationException: Feature not available");
            }
            if (event.getKey() == GLFW.GLFW_KEY_G && f3Pressed) {
                send(mc, "§c[ERROR] §7Chunk border rendering failed: §fRenderer initialization error",
                        "§8[Render] §7net.minecraft.client.renderer.ChunkBorderRenderer: Access violation at 0x"
                                + Integer.toHexString(random.nextInt(0xFFFFFF)));
            }
            if (event.getKey() == GLFW.GLFW_KEY_H && f3Pressed) {
                send(mc, "§c[ERROR] §7Advanced tooltips disabled: §fNBT data access restricted",
                        "§8[Client] §7Feature incompatible with current world format");
            }
            if (event.getKey() == GLFW.GLFW_KEY_B && f3Pressed) {
                // Appends one digit 0 to 9, so the code reads 0x0500 through 0x0509.
                send(mc, "§c[ERROR] §7Entity hitbox rendering failed: §fGL context error 0x050" + random.nextInt(10),
                        "§8[Render] §7OpenGL state corruption detected, feature disabled");
            }
        }
    }

    /**
     * Callers must have checked f_91074_ for null; the two lines arrive in the order given.
     */
    private void send(Minecraft mc, String first, String second) {
        mc.f_91074_.m_213846_(Component.m_237113_(first));
        mc.f_91074_.m_213846_(Component.m_237113_(second));
    }
    
    private String glitch() {
        char[] chars = {'§', '¶', '†', '‡', '¤', '‰', 'Ø', 'Œ', 'ƒ', '∆', '∞', '≈', '÷', 'µ', '¬', '√', '∫', 'Ω', '∂'};
        // Two to four symbols, picked again on every call, so the version line changes each frame.
        int len = 2 + random.nextInt(3);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(chars[random.nextInt(chars.length)]);
        return sb.toString();
    }
    
    /**
     * Example: 90061000 ms gives 90061 s, which is 1 day, 1 hour, 1 min, 1 sec; the minutes use
     * totalSec % 3600, which works because 86400 is a multiple of 3600.
     */
    private String formatPlaytime(long ms) {
        long totalSec = ms / 1000;
        long days = totalSec / 86400;
        long hours = (totalSec % 86400) / 3600;
        long minutes = (totalSec % 3600) / 60;
        long seconds = totalSec % 60;
        return days + " days, " + hours + " hours, " + minutes + " mins, " + seconds + " secs";
    }
    
    private void renderCustomDebug(GuiGraphics gfx) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn unless f_92063_ is set and f_91074_ exists, even though the standard
        // overlay was already cancelled.
        if (!mc.f_91066_.f_92063_ || mc.f_91074_ == null) return;
        
        BlockPos pos = mc.f_91074_.m_20183_();
        long elapsed = System.currentTimeMillis() - startTime;
        
        // 普通固定调试信息 - 只保留玩家坐标，去掉区块信息
        gfx.m_280488_(mc.f_91062_, "Block: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_(), 2, 2, 0xFFFFFF);
        
        // 版本（轻微闪烁）
        gfx.m_280488_(mc.f_91062_, "Version " + glitch() + " 1.201.8.9", 2, 12, 0xFFFFFF);
        
        // 游玩时间（欺骗状态时显示假数据，否则显示真实数据）
        String playtimeStr;
        if (ClientPlaytimeLieState.isActive()) {
            playtimeStr = "Playtime: " + ClientPlaytimeLieState.getDisplayString();
        } else {
            playtimeStr = "Playtime: " + formatPlaytime(elapsed);
        }
        gfx.m_280488_(mc.f_91062_, playtimeStr, 2, 22, 0xAAAAAA);
        
        // "Why do you hate me?" - 灰色隐现
        if (Math.random() > 0.05) {
            double flicker = Math.sin(elapsed / 150.0);
            // flicker lies in [-1, 1], so alpha ranges from 145 to 255, e.g. 200 when flicker is
            // 0; it is combined with grey 0x969696.
            int alpha = (int)(200 + flicker * 55);
            int color = (alpha << 24) | 0x960000 | 0x9600 | 0x96;
            
            int jx = (int)(Math.sin(elapsed / 500.0) * 0.5);
            gfx.m_280488_(mc.f_91062_, "Why do you hate me?", 2 + jx, 32, color);
        }
    }
}
