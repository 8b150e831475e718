/*
 * Sends the watcher name and a list of real player names to the client, where handle stores them
 * in two static places: ClientWatcherTabState and WatcherTabOverlay.realNames.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.ClientWatcherTabState;
import com.example.examplemod.event.WatcherTabOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server → client (re-sent on every login/logout): the fake watcher's name and the real online names for the tab list. */
public class PacketWatcherTabOverlay {
    private final String watcherName;
    private final String[] realNames;

    public PacketWatcherTabOverlay(String watcherName, String[] realNames) {
        this.watcherName = watcherName;
        this.realNames = realNames;
    }

    public PacketWatcherTabOverlay(FriendlyByteBuf buf) {
        this.watcherName = buf.m_130136_(64);
        // The count is read first and sizes the array, then each name is read with the same limit
        // of 64 that encode uses; a count of zero gives an empty array.
        this.realNames = new String[buf.readInt()];
        for (int i = 0; i < realNames.length; i++) realNames[i] = buf.m_130136_(64);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(watcherName, 64);
        // The length goes before the names so the reader knows how many strings follow.
        buf.writeInt(realNames.length);
        for (String name : realNames) buf.m_130072_(name, 64);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ClientWatcherTabState.show(watcherName, Integer.MAX_VALUE); // stays until WatcherEventListener clears it
            WatcherTabOverlay.realNames = realNames;
        });
        ctx.get().setPacketHandled(true);
    }
}
