/*
 * Sends one tick count to the client, where handling starts ClientBedrockFlashState for that many
 * ticks on the main thread. The count is the only field, written and read as a single int.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.ClientBedrockFlashState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the bedrock flash for durationTicks (drawn by ClientEffectDispatcher). */
public class PacketBedrockFlash {
    private final int durationTicks;

    public PacketBedrockFlash(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    public PacketBedrockFlash(FriendlyByteBuf buf) {
        this.durationTicks = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(durationTicks);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Queued with enqueueWork so the client state changes on the main thread, not the network
        // thread.
        ctx.get().enqueueWork(() -> ClientBedrockFlashState.begin(durationTicks));
        ctx.get().setPacketHandled(true);
    }
}
