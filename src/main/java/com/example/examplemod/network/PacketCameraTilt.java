/*
 * Carries a roll angle and a tick count from server to client, where handle passes both to
 * CameraTiltEvent.Client.begin on the client thread.
 */
package com.example.examplemod.network;

import com.example.examplemod.event.CameraTiltEvent;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: roll the camera by tilt degrees for duration ticks (CameraTiltEvent.Client). */
public class PacketCameraTilt {
    private final float tilt;
    private final int duration;

    public PacketCameraTilt(float tilt, int duration) {
        this.tilt = tilt;
        this.duration = duration;
    }

    public PacketCameraTilt(FriendlyByteBuf buf) {
        // Reads the float and then the int, the same order encode writes them; changing only one
        // side would misread both fields.
        this(buf.readFloat(), buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(tilt);
        buf.writeInt(duration);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> CameraTiltEvent.Client.begin(tilt, duration));
        ctx.get().setPacketHandled(true);
    }
}
