// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (the online players)
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayer(UUID id) { return m_11259_(id); }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Logs the player in: into the list and its level, and everyone sees "X joined the game". */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.m_284548_().addNewPlayer(player);
        broadcastSystemMessage(Component.translatable("multiplayer.player.joined", player.m_7755_()), false);
    }

    /** Logs the player out: out of the list and its level, and the others see "X left the game". */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().removeEntity(player);
        broadcastSystemMessage(Component.translatable("multiplayer.player.left", player.m_7755_()), false);
    }

    public void broadcastSystemMessage(Component message, boolean actionBar) {
        for (ServerPlayer p : new ArrayList<>(players)) p.m_5661_(message, actionBar);
    }
}
