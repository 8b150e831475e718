/*
 * Carries one tick count to the client, where handle stores it in the shared static
 * ClientGhostDamageState.flashTicks.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.ClientGhostDamageState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a hurt flash with no damage (ClientTickHandler forces the hurt animation). */
public class PacketFakeDamage {
    private final int flashTicks;

    public PacketFakeDamage(int flashTicks) {
        this.flashTicks = flashTicks;
    }

    public PacketFakeDamage(FriendlyByteBuf buf) {
        this.flashTicks = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(flashTicks);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The count is assigned, not added, so a second packet replaces whatever count is left
        // instead of extending it.
        ctx.get().enqueueWork(() -> ClientGhostDamageState.flashTicks = flashTicks);
        ctx.get().setPacketHandled(true);
    }
}
