/*
 * The packet carries a MovementType ordinal and a tick count, and handling starts
 * ClientBackwardsState on the client main thread. ClientBackwardsState keeps the active type, the
 * countdown and the delay queue in static fields. tick counts down, and apply rewrites the forward
 * and strafe impulses on each movement-input update while active. A new packet replaces the type
 * and duration and drops any queued input.
 */
package com.example.examplemod.network;

import com.example.examplemod.event.BackwardsMovementEvent.MovementType;

import java.util.ArrayDeque;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: scramble the local player's movement keys (a BackwardsMovementEvent.MovementType) for duration ticks. */
public class PacketBackwardsMovement {
    private final int type;
    private final int duration;

    public PacketBackwardsMovement(int type, int duration) {
        this.type = type;
        this.duration = duration;
    }

    public PacketBackwardsMovement(FriendlyByteBuf buf) {
        // Reads the two ints in the same order encode writes them.
        this(buf.readInt(), buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(type);
        buf.writeInt(duration);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientBackwardsState.begin(type, duration));
        ctx.get().setPacketHandled(true);
    }

    /** Counted down by ClientTickHandler; applied to the input between reading the keys and moving. */
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientBackwardsState {
        /**
         * With 10, DELAYED plays back input ten updates late.
         */
        private static final int DELAY_TICKS = 10;
        public static MovementType type = null;
        public static int remainingTicks = 0;
        /**
         * Past {forward, left} pairs for DELAYED, oldest first.
         */
        private static final ArrayDeque<float[]> pending = new ArrayDeque<>();

        public static void begin(int typeOrdinal, int duration) {
            // The ordinal indexes MovementType.values(), so server and client must share the enum
            // order; an out-of-range value throws.
            type = MovementType.values()[typeOrdinal];
            remainingTicks = duration;
            pending.clear();
        }

        public static boolean isActive() { return remainingTicks > 0 && type != null; }

        public static void tick(Minecraft mc) {
            // Decrements only while positive. The call that reaches 0 clears the type and the
            // queue, so duration 3 ends the effect on the third tick; at 0 nothing changes.
            if (remainingTicks > 0 && --remainingTicks == 0) {
                type = null;
                pending.clear();
            }
        }

        /** FULLY_REVERSED: both axes flipped; HORIZONTAL_REVERSED: left/right flipped; SIDEWAYS_SWAPPED: forward and
         *  strafe exchanged; DELAYED: the keys of DELAY_TICKS ago. */
        public static void apply(Input in) {
            // Does nothing unless a countdown is running and a type is set.
            if (!isActive()) return;
            float f = in.forwardImpulse, l = in.leftImpulse;
            switch (type) {
                case FULLY_REVERSED -> { f = -f; l = -l; }
                case HORIZONTAL_REVERSED -> l = -l;
                // Forward 1 and left 0 become forward 0 and left 1: pressing forward strafes.
                case SIDEWAYS_SWAPPED -> { float t = f; f = l; l = t; }
                case DELAYED -> {
                    pending.addLast(new float[] {f, l});
                    // Until more than 10 pairs are queued the player gets zeros and stands still.
                    // On the 11th update the first pair is removed and returned, so each update
                    // replays the input of 10 updates earlier and the queue stays at 10.
                    float[] old = pending.size() > DELAY_TICKS ? pending.removeFirst() : new float[2];
                    f = old[0];
                    l = old[1];
                }
            }
            // Written back into the same Input, so the player moves by the changed values.
            in.forwardImpulse = f;
            in.leftImpulse = l;
        }

        @SubscribeEvent
        public static void onMovementInput(MovementInputUpdateEvent event) {
            // Called on every input update; isActive makes it a no-op outside the effect.
            apply(event.getInput());
        }
    }
}
