package com.example.examplemod.network;

import com.example.examplemod.ClientConfig;
import com.example.examplemod.client.ClientBedrockFlashState;
import com.example.examplemod.client.ClientFakeChunkErrorState;
import com.example.examplemod.client.ClientWrongSeedState;
import com.example.examplemod.client.ClientWrongTimeState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the simple packets: the tick counters they set (counted down by ClientTickHandler) and the
 * driving of the client states nothing else ticks or draws. Flashing visuals are left out in Epilepsy Safe Mode.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEffectDispatcher {
    /**
     * The packets set these counters. ClientTickHandler counts them down, except cameraScareTicks,
     * which this class counts down itself.
     */
    public static int crosshairVanishTicks = 0;
    public static int sprintStopTicks = 0;
    public static int craftingFlashTicks = 0;
    public static int cameraScareTicks = 0;
    /**
     * A value of -1 means no fake day time is held. The tick only applies values of 0 or more.
     */
    public static long wrongDayTime = -1;

    /**
     * A non-null bedrockPos means a flash is showing. bedrockReal is the block that must be put
     * back when it ends.
     */
    private static BlockPos bedrockPos = null;
    private static BlockState bedrockReal = null;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // This runs once per tick, at its end. Without the phase check, cameraScareTicks would
        // drop twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // There is no player or level while at the menu or joining, so there is nothing to drive.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        if (cameraScareTicks > 0) cameraScareTicks--;

        // The server's time updates would undo the fake day time: hold it until the state puts the real one back
        if (ClientWrongTimeState.isActive() && wrongDayTime >= 0) mc.f_91073_.m_104746_(wrongDayTime);
        ClientWrongTimeState.tick();

        ClientFakeChunkErrorState.tick();

        // Zero means nothing is pending. The empty message goes out only on the tick the count
        // reaches zero.
        if (ClientWrongSeedState.pendingRetractTick > 0 && --ClientWrongSeedState.pendingRetractTick == 0) {
            mc.f_91074_.m_5661_(Component.m_237119_(), true);
        }

        // Bedrock flash: the block in front of the player shows as bedrock to this client while the state runs
        if (ClientBedrockFlashState.remainingTicks > 0 && bedrockPos == null) {
            Vec3 look = mc.f_91074_.m_20154_();
            // The offset is 3 blocks along the horizontal look and at most 1 vertically. For
            // example, looking level along +x (look 1,0,0) gives the player's block + (3, 0, 0).
            BlockPos pos = mc.f_91074_.m_20183_().m_7918_((int) Math.round(look.f_82479_ * 3),
                    (int) Math.round(look.f_82480_), (int) Math.round(look.f_82481_ * 3));
            BlockState real = mc.f_91073_.m_8055_(pos);
            // If the check fails, bedrockPos stays null, so the next tick tries again at the new
            // spot in front of the player.
            if (!real.m_60795_() && !real.m_60713_(Blocks.f_50752_)) { // not over another flash, or it would restore bedrock
                bedrockPos = pos;
                bedrockReal = real;
                mc.f_91073_.m_7731_(pos, Blocks.f_50752_.m_49966_(), 3);
            }
        } else if (ClientBedrockFlashState.remainingTicks <= 0 && bedrockPos != null) {
            mc.f_91073_.m_7731_(bedrockPos, bedrockReal, 3);
            bedrockPos = null;
        }
    }

    // Leaving the world: the flashed block belongs to it, so nothing is put back in the next one
    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {
        bedrockPos = null;
        // Zeroing the state also stops the next tick from starting a flash in the world being
        // joined.
        ClientBedrockFlashState.remainingTicks = 0;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Draws once per frame, right after the chat panel, not after every overlay.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.CHAT_PANEL.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || ClientConfig.isSafeMode()) return;
        GuiGraphics gfx = event.getGuiGraphics();
        if (ClientFakeChunkErrorState.isActive()) ClientFakeChunkErrorState.render(gfx, mc);
        // Alternates each tick: even counts draw near-opaque black, odd counts a translucent dark
        // red.
        if (cameraScareTicks > 0) {
            int w = mc.m_91268_().m_85445_(), h = mc.m_91268_().m_85446_();
            gfx.m_280509_(0, 0, w, h, cameraScareTicks % 2 == 0 ? 0xF0000000 : 0xC0600000);
        }
    }

    /** Crafting output flash: a white flash over the crafting table's result slot. */
    @SubscribeEvent
    public static void onRenderScreen(ScreenEvent.Render.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (craftingFlashTicks <= 0 || mc.f_91074_ == null || ClientConfig.isSafeMode()) return;
        if (!(mc.f_91074_.f_36096_ instanceof CraftingMenu)) return;
        // Centres the 176 by 166 crafting screen and steps to the result slot at 124, 35 inside
        // it. On a 400 by 300 window, x = 112 + 124 = 236 and y = 67 + 35 = 102.
        int x = (mc.m_91268_().m_85445_() - 176) / 2 + 124, y = (mc.m_91268_().m_85446_() - 166) / 2 + 35;
        event.getGuiGraphics().m_280509_(x, y, x + 16, y + 16, 0xC0FFFFFF);
    }
}
