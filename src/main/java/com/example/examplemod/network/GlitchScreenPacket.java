/*
 * Carries an int progress and a player name from server to client. On receipt,
 * GlitchScreenRenderer.show is queued on the client's main thread. decode must read in the order
 * encode writes: the int first, then the string, capped at 64 characters on both ends.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.GlitchScreenRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: show GlitchScreenEvent's message number progress, addressed to playerName. */
public class GlitchScreenPacket {
    private final int progress;
    private final String playerName;

    public GlitchScreenPacket(int progress, String playerName) {
        this.progress = progress;
        this.playerName = playerName;
    }

    public static GlitchScreenPacket decode(FriendlyByteBuf buf) {
        return new GlitchScreenPacket(buf.readInt(), buf.m_130136_(64));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(progress);
        buf.m_130072_(playerName, 64);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the call off the network thread onto the main thread.
        ctx.get().enqueueWork(() -> GlitchScreenRenderer.show(progress, playerName));
        ctx.get().setPacketHandled(true);
    }
}
