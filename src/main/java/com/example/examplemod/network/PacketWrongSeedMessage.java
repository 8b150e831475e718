/*
 * Carries a fake seed and a tick count to the client, where handle passes the seed text to the
 * local player's m_5661_ and records the count in ClientWrongSeedState.pendingRetractTick.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.ClientWrongSeedState;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: "Seed: [fakeSeed]" over the hotbar, taken back after retractTicks (ClientEffectDispatcher). */
public class PacketWrongSeedMessage {
    private final long fakeSeed;
    private final int retractTicks;

    public PacketWrongSeedMessage(long fakeSeed, int retractTicks) {
        this.fakeSeed = fakeSeed;
        this.retractTicks = retractTicks;
    }

    public PacketWrongSeedMessage(FriendlyByteBuf buf) {
        this.fakeSeed = buf.readLong();
        this.retractTicks = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeLong(fakeSeed);
        buf.writeInt(retractTicks);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // With no local player nothing is shown and no retract is scheduled, so the state is
            // left as it was.
            if (mc.f_91074_ == null) return;
            // The seed is joined by string concatenation, so a negative long keeps its minus sign,
            // e.g. Seed: [-42].
            mc.f_91074_.m_5661_(Component.m_237113_("Seed: [" + fakeSeed + "]"), true);
            ClientWrongSeedState.pendingRetractTick = retractTicks;
        });
        ctx.get().setPacketHandled(true);
    }
}
