/*
 * Each packet sets one entity's rotation on the client and refreshes ClientAnimalStareState with
 * HOLD_TICKS. The buffer constructor reads exactly what encode writes: entity id, yaw, then pitch.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.ClientAnimalStareState;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/** Server → client (sent every tick while staring): turn that entity's body and head to the given rotation. */
public class PacketAnimalStare {
    private static final int HOLD_TICKS = 20; // the stare state outlives a missed packet or two

    private final int entityId;
    private final float yaw, pitch;

    public PacketAnimalStare(int entityId, float yaw, float pitch) {
        this.entityId = entityId;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public PacketAnimalStare(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.readFloat(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeFloat(yaw);
        buf.writeFloat(pitch);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // The level can be null, or the entity unknown to this client. Either way the packet
            // is dropped without touching the stare state.
            Entity e = mc.f_91073_ == null ? null : mc.f_91073_.getEntity(entityId);
            if (e == null) return;
            e.m_146922_(yaw);
            e.m_146926_(pitch);
            // The same yaw is also passed to m_5616_ and m_5618_, after yaw and pitch are set.
            e.m_5616_(yaw);
            e.m_5618_(yaw);
            // Refreshed by every packet, so while packets come each tick the state lasts until
            // about 20 ticks after the last one.
            ClientAnimalStareState.handle(entityId, HOLD_TICKS);
        });
        ctx.get().setPacketHandled(true);
    }
}
