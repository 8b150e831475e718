/*
 * Sends one sound from server to client: encode writes the id, source, position, volume, pitch and
 * flag, the reading constructor rebuilds them in the same order, and handle picks the position on
 * the client thread.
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

/** Server → client: play a sound at a place, or on the player when onPlayer, scaled by the client's volume setting. */
public class PacketPlaySound {
    private final ResourceLocation sound;
    private final SoundSource source;
    private final double x, y, z;
    private final float volume, pitch;
    /**
     * When true, handle uses the player's position and ignores x, y and z.
     */
    private final boolean onPlayer;

    public PacketPlaySound(ResourceLocation sound, SoundSource source, double x, double y, double z,
                           float volume, float pitch, boolean onPlayer) {
        this.sound = sound;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
        this.onPlayer = onPlayer;
    }

    public PacketPlaySound(FriendlyByteBuf buf) {
        // The source travels as its enum ordinal, so both sides need the same SoundSource order;
        // the string limit of 256 matches the one encode uses.
        this(new ResourceLocation(buf.m_130136_(256)), SoundSource.values()[buf.readInt()],
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat(), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(sound.toString(), 256);
        buf.writeInt(source.ordinal());
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(volume);
        buf.writeFloat(pitch);
        buf.writeBoolean(onPlayer);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // Without a client level or player the sound is dropped, and the packet still counts
            // as handled.
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;
            BlockPos pos = onPlayer ? mc.f_91074_.m_20183_()
                    : new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
            mc.f_91073_.m_245747_(pos, SoundEvent.m_262824_(sound), source, ModSounds.vol(volume), pitch, false);
        });
        ctx.get().setPacketHandled(true);
    }
}
