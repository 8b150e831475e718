// Stand-in for Forge's SimpleChannel: encodes each message, decodes it and hands it to its handler in this process.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import standin.Log;

public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        // The index and direction are ignored; Forge writes the index as the packet's
        // discriminator and uses the direction to drop packets that arrive the wrong way.
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.toServer()) {
            sendToServer(message);
            return;
        }
        for (ServerPlayer p : target.players()) {
            String who = p.m_7755_().getString();
            LocalPlayer me = Minecraft.m_91087_().f_91074_;
            if (me == null || !me.m_20148_().equals(p.m_20148_())) {
                // Forge would send the message over that player's connection; here only the local
                // client's player can receive it.
                Log.line("packet", message.getClass().getSimpleName() + " to " + who + " not delivered: no client");
                continue;
            }
            Log.line("packet", message.getClass().getSimpleName() + " to " + who);
            // The handler runs at once, inside this call; with Forge the client decodes and
            // handles the message later, after it arrives.
            deliver(message, new NetworkEvent.Context(null));
        }
    }

    /** Sends as the client's player; the server handles it on its next tick, with that player's ServerPlayer as sender. */
    public <M> void sendToServer(M message) {
        LocalPlayer me = Minecraft.m_91087_().f_91074_;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = me == null || server == null ? null : server.m_6846_().m_11259_(me.m_20148_());
        if (sender == null) throw new IllegalStateException("no client player connected to a server");
        server.receive(() -> deliver(message, new NetworkEvent.Context(sender)));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context ctx) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder().accept(message, buf);
        M decoded = m.decoder().apply(buf);
        m.handler().accept(decoded, () -> ctx);
    }
}
