// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (the online players, and the effects a player had when leaving, as the game saves them)
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, List<MobEffectInstance>> savedEffects = new HashMap<>();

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

    /** Logs the player in: the effects he left with back on him, into the list and its level, and everyone sees "X joined the game". */
    public void placeNewPlayer(ServerPlayer player) {
        for (MobEffectInstance e : savedEffects.getOrDefault(player.m_20148_(), List.of())) player.m_7292_(e);
        players.add(player);
        player.m_284548_().addNewPlayer(player);
        broadcastSystemMessage(Component.translatable("multiplayer.player.joined", player.m_7755_()), false);
    }

    /** Logs the player out: his effects saved, out of the list and its level, and the others see "X left the game". */
    public void remove(ServerPlayer player) {
        savedEffects.put(player.m_20148_(), new ArrayList<>(player.getActiveEffects()));
        players.remove(player);
        player.m_284548_().removeEntity(player);
        broadcastSystemMessage(Component.translatable("multiplayer.player.left", player.m_7755_()), false);
    }

    public void broadcastSystemMessage(Component message, boolean actionBar) {
        for (ServerPlayer p : new ArrayList<>(players)) p.m_5661_(message, actionBar);
    }
}
