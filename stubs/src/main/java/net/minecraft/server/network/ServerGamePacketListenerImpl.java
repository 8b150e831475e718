// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (a player's connection, server side)
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.Log;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Stand-in: the client at the other end; the host sets it for the client's player only (null: no client). */
    public ClientGamePacketListener client;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.player = player;
    }

    /** Hands a game packet to the client, or prints it when this player has none. */
    @SuppressWarnings("unchecked")
    public void m_9829_(Packet<?> packet) {
        if (client != null) ((Packet<ClientGamePacketListener>) packet).handle(client);
        else Log.line("packet", packet + " to " + player.m_7755_().getString() + " (not delivered: no client)");
    }

    public void send(Packet<?> packet) { m_9829_(packet); }
}
