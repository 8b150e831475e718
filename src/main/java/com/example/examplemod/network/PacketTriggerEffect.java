package com.example.examplemod.network;

import com.example.examplemod.client.ClientFakeChunkErrorState;
import com.example.examplemod.client.ClientPlaytimeLieState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: starts a client illusion nothing else starts.
 * FAKE_CHUNK_ERROR: value = world-space angle (radians) of the void chunk, ticks unused (the state picks 10-20 s).
 * PLAYTIME_LIE: value = fake days shown in the debug screen, for ticks.
 */
public class PacketTriggerEffect {
    public static final int FAKE_CHUNK_ERROR = 0;
    public static final int PLAYTIME_LIE = 1;

    private final int effect;
    private final float value;
    private final int ticks;

    public PacketTriggerEffect(int effect, float value, int ticks) {
        this.effect = effect;
        this.value = value;
        this.ticks = ticks;
    }

    public PacketTriggerEffect(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.readFloat(), buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(effect);
        buf.writeFloat(value);
        buf.writeInt(ticks);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (effect == FAKE_CHUNK_ERROR) ClientFakeChunkErrorState.begin(value);
            else if (effect == PLAYTIME_LIE) ClientPlaytimeLieState.begin((int) value, ticks);
        });
        ctx.get().setPacketHandled(true);
    }
}
