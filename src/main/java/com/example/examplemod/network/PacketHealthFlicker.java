/*
 * Carries one tick count to the client, where handle passes it to ClientHealthFlickerState.begin
 * on the client thread.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.ClientHealthFlickerState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: show wither hearts for duration ticks (ClientHealthFlickerState). */
public class PacketHealthFlicker {
    private final int duration;

    public PacketHealthFlicker(int duration) {
        this.duration = duration;
    }

    public PacketHealthFlicker(FriendlyByteBuf buf) {
        this.duration = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(duration);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the call to the client's main thread, since Forge runs network
        // handlers off that thread.
        ctx.get().enqueueWork(() -> ClientHealthFlickerState.begin(duration));
        ctx.get().setPacketHandled(true);
    }
}
