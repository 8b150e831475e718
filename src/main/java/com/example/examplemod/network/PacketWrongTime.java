/*
 * Carries a fake day time and a tick count to the client; handle starts ClientWrongTimeState,
 * stores the fake time in ClientEffectDispatcher.wrongDayTime and passes it to the client level's
 * m_104746_.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.ClientWrongTimeState;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: show fakeDayTime for ticks, then ClientWrongTimeState puts the real time back. */
public class PacketWrongTime {
    private final int ticks;
    private final long fakeDayTime;

    public PacketWrongTime(int ticks, long fakeDayTime) {
        this.ticks = ticks;
        this.fakeDayTime = fakeDayTime;
    }

    public PacketWrongTime(FriendlyByteBuf buf) {
        // Reads the int and then the long, matching encode; swapping either side would misread
        // both values.
        this.ticks = buf.readInt();
        this.fakeDayTime = buf.readLong();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(ticks);
        buf.writeLong(fakeDayTime);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // Without a client level none of the three steps runs, so the timer, the stored time
            // and the level stay untouched.
            if (mc.f_91073_ == null) return;
            ClientWrongTimeState.begin(ticks);
            ClientEffectDispatcher.wrongDayTime = fakeDayTime; // held each tick by ClientEffectDispatcher
            mc.f_91073_.m_104746_(fakeDayTime);
        });
        ctx.get().setPacketHandled(true);
    }
}
