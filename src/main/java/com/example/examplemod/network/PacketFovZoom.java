/*
 * Carries an FOV shift, its length in ticks and an easing length to the client, where handle
 * starts the zoom through FovZoomEvent.Client.begin.
 */
package com.example.examplemod.network;

import com.example.examplemod.event.FovZoomEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: shift the FOV by delta for duration ticks (FovZoomEvent.Client). */
public class PacketFovZoom {
    private final float delta;
    private final int duration;
    private final int easeTicks; // sent by FovZoomEvent, not used by the client yet

    public PacketFovZoom(float delta, int duration, int easeTicks) {
        this.delta = delta;
        this.duration = duration;
        this.easeTicks = easeTicks;
    }

    public PacketFovZoom(FriendlyByteBuf buf) {
        // Reads float, int, int in encode's order; removing easeTicks from only one side would
        // misalign the stream.
        this(buf.readFloat(), buf.readInt(), buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(delta);
        buf.writeInt(duration);
        buf.writeInt(easeTicks);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> FovZoomEvent.Client.begin(delta, duration));
        // The packet is marked handled at once, before the queued begin call has run.
        ctx.get().setPacketHandled(true);
    }
}
