/*
 * Carries effect parameters across the network and applies them on the receiving client. Each
 * nested class uses one pattern: a value constructor builds the message for sending, the
 * FriendlyByteBuf constructor rebuilds it by reading fields in exactly the order encode writes
 * them, and handle queues the effect through enqueueWork, then calls setPacketHandled(true). Most
 * queued work writes static fields on client state holders or calls their schedule, show, handle
 * or begin methods. A few handlers act on the Minecraft client directly and skip the work when the
 * field they need is null.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.ClientAnimalVanishState;
import com.example.examplemod.client.ClientBedVanishState;
import com.example.examplemod.client.ClientDelayedClickState;
import com.example.examplemod.client.ClientFakeDiamondState;
import com.example.examplemod.client.ClientFakeJoinState;
import com.example.examplemod.client.ClientFakeSleepBlockState;
import com.example.examplemod.client.ClientFootstepSilenceState;
import com.example.examplemod.client.ClientGhostBookState;
import com.example.examplemod.client.ClientGhostChestState;
import com.example.examplemod.client.ClientGhostDamageState;
import com.example.examplemod.client.ClientGrassVanishState;
import com.example.examplemod.client.ClientMissingPlayerState;
import com.example.examplemod.client.ClientOceanWarningState;
import com.example.examplemod.client.ClientSurveyState;
import com.example.examplemod.client.ClientTorchLightDelayState;
import com.example.examplemod.client.ClientZombieNameFlashState;
import com.example.examplemod.event.CrosshairVanishEvent;
import com.example.examplemod.event.DelayedRightClickEvent;
import com.example.examplemod.event.EchoFootstepsEvent;
import com.example.examplemod.event.FootstepSilenceEvent;
import com.example.examplemod.event.ShadowMimicEvent;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * Serves only as a namespace for the message classes; the private constructor below keeps it from
 * being instantiated.
 */
public final class SimplePackets {

    private SimplePackets() {
    }

    /**
     * Holds one duration in ticks. handle gives that one value to two consumers: the
     * ClientEffectDispatcher.crosshairVanishTicks field and CrosshairVanishEvent.Client.begin.
     */
    public static class PacketCrosshairVanish {
        private final int ticks;

        public PacketCrosshairVanish(int ticks) {
            this.ticks = ticks;
        }

        /**
         * Reads back the single int that encode writes, so the payload is exactly 4 bytes. Reading
         * a different type or count here would misalign the decode against what the sender wrote.
         */
        public PacketCrosshairVanish(FriendlyByteBuf buf) {
            this.ticks = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(ticks);
        }

        /**
         * enqueueWork moves the state change from the network thread onto the client's main
         * thread, where game code reads these fields. setPacketHandled(true) is called right away,
         * before the queued work has run.
         */
        public void handle(Supplier<NetworkEvent.Context> ctx) {
            // The field is assigned before begin is called, so begin already sees the updated
            // dispatcher value.
            ctx.get().enqueueWork(() -> { ClientEffectDispatcher.crosshairVanishTicks = ticks; CrosshairVanishEvent.Client.begin(ticks); });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Unlike the crosshair message, this starts no event. handle only overwrites sprintStopTicks,
     * so a second message replaces a running count rather than adding to it.
     */
    public static class PacketSprintStop {
        private final int ticks;

        public PacketSprintStop(int ticks) {
            this.ticks = ticks;
        }

        public PacketSprintStop(FriendlyByteBuf buf) {
            this.ticks = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(ticks);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientEffectDispatcher.sprintStopTicks = ticks);
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Follows the same two-step pattern as the crosshair message: the tick count is stored in
     * ClientDelayedClickState.delayTicks first, then passed to
     * DelayedRightClickEvent.Client.begin.
     */
    public static class PacketDelayedRightClick {
        private final int ticks;

        public PacketDelayedRightClick(int ticks) {
            this.ticks = ticks;
        }

        public PacketDelayedRightClick(FriendlyByteBuf buf) {
            this.ticks = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(ticks);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> { ClientDelayedClickState.delayTicks = ticks; DelayedRightClickEvent.Client.begin(ticks); });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Changes a value on the client player object immediately, instead of leaving it in a state
     * holder for later code to read.
     */
    public static class PacketHungerDrop {
        private final int amount;

        public PacketHungerDrop(int amount) {
            this.amount = amount;
        }

        public PacketHungerDrop(FriendlyByteBuf buf) {
            this.amount = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(amount);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                // f_91074_ can be null when no player object exists on the client. The queued work
                // then does nothing, so a message that arrives at that moment is dropped, not
                // retried.
                if (mc.f_91074_ != null) {
                    // Reads the current value through m_38702_, subtracts amount and writes the
                    // result back through m_38705_, clamped at zero. For example, a current value
                    // of 20 with amount 6 gives 14, and 5 with amount 8 gives max(0, -3) = 0.
                    mc.f_91074_.m_36324_().m_38705_(Math.max(0, mc.f_91074_.m_36324_().m_38702_() - amount));
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Only a tick count travels. handle overwrites ClientGhostDamageState.flashTicks, so a newer
     * message restarts the value rather than extending it.
     */
    public static class PacketGhostDamage {
        private final int flashTicks;

        public PacketGhostDamage(int flashTicks) {
            this.flashTicks = flashTicks;
        }

        public PacketGhostDamage(FriendlyByteBuf buf) {
            this.flashTicks = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(flashTicks);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientGhostDamageState.flashTicks = flashTicks);
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Integer coordinates written in x, y, z order make a 12-byte payload. The buffer constructor
     * must read them in the same order, or the axes would be swapped.
     */
    public static class PacketGhostChest {
        private final int x;
        private final int y;
        private final int z;

        public PacketGhostChest(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public PacketGhostChest(FriendlyByteBuf buf) {
            this.x = buf.readInt();
            this.y = buf.readInt();
            this.z = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(x);
            buf.writeInt(y);
            buf.writeInt(z);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            // Delegates to ClientGhostChestState.schedule instead of assigning a field, so how
            // repeated positions are kept is decided there.
            ctx.get().enqueueWork(() -> ClientGhostChestState.schedule(x, y, z));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Stores the delay in ClientTorchLightDelayState.delayTicks by plain assignment; the most
     * recent message wins.
     */
    public static class PacketTorchLightDelay {
        private final int delayTicks;

        public PacketTorchLightDelay(int delayTicks) {
            this.delayTicks = delayTicks;
        }

        public PacketTorchLightDelay(FriendlyByteBuf buf) {
            this.delayTicks = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(delayTicks);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientTorchLightDelayState.delayTicks = delayTicks);
            ctx.get().setPacketHandled(true);
        }
    }

    public static class PacketFootstepSilence {
        private final int ticks;

        public PacketFootstepSilence(int ticks) {
            this.ticks = ticks;
        }

        public PacketFootstepSilence(FriendlyByteBuf buf) {
            this.ticks = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(ticks);
        }

        /**
         * The same tick value goes to the state field and to FootstepSilenceEvent.Client.begin,
         * and the assignment happens first, so begin runs with the field already set.
         */
        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ClientFootstepSilenceState.silenceTicks = ticks;
                FootstepSilenceEvent.Client.begin(ticks);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The text limit of 512 is passed both to m_130072_ in encode and to m_130136_ in the buffer
     * constructor. If either number is changed, keep the two equal so that both sides apply the
     * same limit.
     */
    public static class PacketGhostBook {
        private final String text;

        public PacketGhostBook(String text) {
            this.text = text;
        }

        public PacketGhostBook(FriendlyByteBuf buf) {
            this.text = buf.m_130136_(512);
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130072_(text, 512);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            // Assigns pendingText, so a later message overwrites any earlier text still held
            // there.
            ctx.get().enqueueWork(() -> ClientGhostBookState.pendingText = text);
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Stores the tick count in ClientEffectDispatcher.craftingFlashTicks, the same holder the
     * crosshair and sprint messages write to, each in its own field.
     */
    public static class PacketCraftingOutputFlash {
        private final int ticks;

        public PacketCraftingOutputFlash(int ticks) {
            this.ticks = ticks;
        }

        public PacketCraftingOutputFlash(FriendlyByteBuf buf) {
            this.ticks = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(ticks);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientEffectDispatcher.craftingFlashTicks = ticks);
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The string limit here is 256, shared by encode and the buffer constructor.
     */
    public static class PacketWhisper {
        private final String message;

        public PacketWhisper(String message) {
            this.message = message;
        }

        public PacketWhisper(FriendlyByteBuf buf) {
            this.message = buf.m_130136_(256);
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130072_(message, 256);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    // Wraps the message with Component.m_237113_ and passes it to the player's
                    // m_5661_ with true. As with the hunger message, nothing happens while
                    // f_91074_ is null.
                    mc.f_91074_.m_5661_(Component.m_237113_(message), true);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Wire order is int, string, int. The string's encoded length varies, so the trailing ticks
     * int can only be found by reading the fields in exactly this order.
     */
    public static class PacketZombieNameFlash {
        private final int entityId;
        private final String name;
        private final int ticks;

        public PacketZombieNameFlash(int entityId, String name, int ticks) {
            this.entityId = entityId;
            this.name = name;
            this.ticks = ticks;
        }

        public PacketZombieNameFlash(FriendlyByteBuf buf) {
            this.entityId = buf.readInt();
            this.name = buf.m_130136_(64);
            this.ticks = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(entityId);
            buf.m_130072_(name, 64);
            buf.writeInt(ticks);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            // entityId is passed to schedule unchanged, together with the name and duration, so
            // schedule does any matching to a client entity.
            ctx.get().enqueueWork(() -> ClientZombieNameFlashState.schedule(entityId, name, ticks));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Coordinates are doubles rather than ints, so the payload is three 8-byte values, 24 bytes in
     * total.
     */
    public static class PacketPhantomExplosion {
        private final double x;
        private final double y;
        private final double z;

        public PacketPhantomExplosion(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public PacketPhantomExplosion(FriendlyByteBuf buf) {
            this.x = buf.readDouble();
            this.y = buf.readDouble();
            this.z = buf.readDouble();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeDouble(x);
            buf.writeDouble(y);
            buf.writeDouble(z);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91073_ != null) {
                    // Guarded by the null check on f_91073_. Only the position comes from the
                    // message; the other arguments are fixed as null, 0.0F, false and
                    // Level.ExplosionInteraction.NONE.
                    mc.f_91073_.m_255391_(null, x, y, z, 0.0F, false, Level.ExplosionInteraction.NONE);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The place flag follows the three coordinate ints, so the payload is 13 bytes: 12 for the
     * ints and one byte for the boolean. ClientFakeSleepBlockState.handle receives the flag and
     * chooses what to do with it.
     */
    public static class PacketFakeSleepBlock {
        private final int x;
        private final int y;
        private final int z;
        private final boolean place;

        public PacketFakeSleepBlock(int x, int y, int z, boolean place) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.place = place;
        }

        public PacketFakeSleepBlock(FriendlyByteBuf buf) {
            this.x = buf.readInt();
            this.y = buf.readInt();
            this.z = buf.readInt();
            this.place = buf.readBoolean();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(x);
            buf.writeInt(y);
            buf.writeInt(z);
            buf.writeBoolean(place);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientFakeSleepBlockState.handle(x, y, z, place));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Same 13-byte layout as the sleep-block message, but the boolean is restore.
     * ClientBedVanishState.handle receives it together with the position.
     */
    public static class PacketBedVanish {
        private final int x;
        private final int y;
        private final int z;
        private final boolean restore;

        public PacketBedVanish(int x, int y, int z, boolean restore) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.restore = restore;
        }

        public PacketBedVanish(FriendlyByteBuf buf) {
            this.x = buf.readInt();
            this.y = buf.readInt();
            this.z = buf.readInt();
            this.restore = buf.readBoolean();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(x);
            buf.writeInt(y);
            buf.writeInt(z);
            buf.writeBoolean(restore);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientBedVanishState.handle(x, y, z, restore));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The message string is capped at 256 on both sides and shown through
     * ClientOceanWarningState.show.
     */
    public static class PacketOceanWarning {
        private final String message;

        public PacketOceanWarning(String message) {
            this.message = message;
        }

        public PacketOceanWarning(FriendlyByteBuf buf) {
            this.message = buf.m_130136_(256);
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130072_(message, 256);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientOceanWarningState.show(message));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Identifies an entity by its int id plus a vanish flag, 5 bytes in total. Both values are
     * passed as they are to ClientAnimalVanishState.handle.
     */
    public static class PacketAnimalVanish {
        private final int entityId;
        private final boolean vanish;

        public PacketAnimalVanish(int entityId, boolean vanish) {
            this.entityId = entityId;
            this.vanish = vanish;
        }

        public PacketAnimalVanish(FriendlyByteBuf buf) {
            this.entityId = buf.readInt();
            this.vanish = buf.readBoolean();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(entityId);
            buf.writeBoolean(vanish);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientAnimalVanishState.handle(entityId, vanish));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Same position-plus-restore layout as the bed message, routed to
     * ClientGrassVanishState.handle.
     */
    public static class PacketGrassVanish {
        private final int x;
        private final int y;
        private final int z;
        private final boolean restore;

        public PacketGrassVanish(int x, int y, int z, boolean restore) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.restore = restore;
        }

        public PacketGrassVanish(FriendlyByteBuf buf) {
            this.x = buf.readInt();
            this.y = buf.readInt();
            this.z = buf.readInt();
            this.restore = buf.readBoolean();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(x);
            buf.writeInt(y);
            buf.writeInt(z);
            buf.writeBoolean(restore);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientGrassVanishState.handle(x, y, z, restore));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The player name uses a 64 limit, the same one used for names in the zombie and
     * missing-player messages.
     */
    public static class PacketFakeJoin {
        private final String playerName;

        public PacketFakeJoin(String playerName) {
            this.playerName = playerName;
        }

        public PacketFakeJoin(FriendlyByteBuf buf) {
            this.playerName = buf.m_130136_(64);
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130072_(playerName, 64);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientFakeJoinState.show(playerName));
            ctx.get().setPacketHandled(true);
        }
    }

    public static class PacketEchoFootsteps {
        private final int duration;

        public PacketEchoFootsteps(int duration) {
            this.duration = duration;
        }

        public PacketEchoFootsteps(FriendlyByteBuf buf) {
            this.duration = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(duration);
        }

        /**
         * Only calls EchoFootstepsEvent.Client.begin. Unlike the footstep-silence message, no
         * state field is assigned beforehand.
         */
        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> EchoFootstepsEvent.Client.begin(duration));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Uses the same position-plus-place layout as the sleep-block message, handled by
     * ClientFakeDiamondState.handle.
     */
    public static class PacketFakeDiamond {
        private final int x;
        private final int y;
        private final int z;
        private final boolean place;

        public PacketFakeDiamond(int x, int y, int z, boolean place) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.place = place;
        }

        public PacketFakeDiamond(FriendlyByteBuf buf) {
            this.x = buf.readInt();
            this.y = buf.readInt();
            this.z = buf.readInt();
            this.place = buf.readBoolean();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(x);
            buf.writeInt(y);
            buf.writeInt(z);
            buf.writeBoolean(place);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientFakeDiamondState.handle(x, y, z, place));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The question uses the larger 512 limit, matching the book text message.
     */
    public static class PacketSurvey {
        private final String question;

        public PacketSurvey(String question) {
            this.question = question;
        }

        public PacketSurvey(FriendlyByteBuf buf) {
            this.question = buf.m_130136_(512);
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130072_(question, 512);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientSurveyState.show(question));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The name is capped at 64 on both sides and passed to ClientMissingPlayerState.show.
     */
    public static class PacketMissingPlayer {
        private final String playerName;

        public PacketMissingPlayer(String playerName) {
            this.playerName = playerName;
        }

        public PacketMissingPlayer(FriendlyByteBuf buf) {
            this.playerName = buf.m_130136_(64);
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130072_(playerName, 64);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ClientMissingPlayerState.show(playerName));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries no payload. encode writes nothing and the buffer constructor reads nothing, so the
     * arrival of the message alone causes handle to call
     * ShadowMimicEvent.ClientHandler.spawnShadow.
     */
    public static class ShadowMimicPacket {
        public ShadowMimicPacket() {}
        public ShadowMimicPacket(FriendlyByteBuf buf) {}

        public void encode(FriendlyByteBuf buf) {}

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> ShadowMimicEvent.ClientHandler.spawnShadow());
            ctx.get().setPacketHandled(true);
        }
    }
}
