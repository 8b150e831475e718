/*
 * Plays a sound by its key at a given point on the receiving client; nothing is placed in the
 * world and no source entity exists. The key, position, volume and pitch are read back in the
 * order they are written, with the key capped at 256 characters on both ends. Handling runs on the
 * client main thread and does nothing when no level is loaded.
 */
package com.example.examplemod.network;

import com.example.examplemod.ModSounds;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a vanilla sound (e.g. "block.stone.step") from a place where nothing is. Immutable: kept and sent later. */
public final class PacketAudioDesync {
    private final String soundKey;
    private final double x, y, z;
    private final float volume, pitch;

    public PacketAudioDesync(String soundKey, double x, double y, double z, float volume, float pitch) {
        this.soundKey = soundKey;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    public PacketAudioDesync(FriendlyByteBuf buf) {
        this(buf.m_130136_(256), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(soundKey, 256);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(volume);
        buf.writeFloat(pitch);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return;
            // Floored to the containing block, so −0.5 becomes −1 and not the 0 that a plain int
            // cast gives.
            BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
            // The key becomes a ResourceLocation, so a key without a namespace falls under
            // minecraft, and characters that a ResourceLocation rejects make it throw. The volume
            // goes through ModSounds.vol first.
            mc.f_91073_.m_245747_(pos, SoundEvent.m_262824_(new ResourceLocation(soundKey)),
                    SoundSource.MASTER, ModSounds.vol(volume), pitch, false);
        });
        ctx.get().setPacketHandled(true);
    }
}
