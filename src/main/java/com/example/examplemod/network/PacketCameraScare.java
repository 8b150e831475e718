package com.example.examplemod.network;

import com.example.examplemod.ModSounds;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a short jumpscare, a loud sting on the player and (unless Safe Mode) a screen flash. */
public class PacketCameraScare {
    private static final int FLASH_TICKS = 6;

    public PacketCameraScare() {
    }

    public PacketCameraScare(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;
            mc.f_91073_.m_245747_(mc.f_91074_.m_20183_(), SoundEvent.m_262824_(new ResourceLocation("watch_jar", "tallwatcher")),
                    SoundSource.MASTER, ModSounds.vol(2.0f), 1.0f, false);
            ClientEffectDispatcher.cameraScareTicks = FLASH_TICKS; // drawn by ClientEffectDispatcher, skipped in Safe Mode
        });
        ctx.get().setPacketHandled(true);
    }
}
