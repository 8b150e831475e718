// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (the levels, the player list, the commands, the tick count)
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final long seed;
    private final Path worldDir;
    private final String levelName;
    private final java.util.Queue<Runnable> incoming = new java.util.ArrayDeque<>();

    /** Stand-in constructor: an overworld, a nether and an end (empty until the host lays blocks). */
    public MinecraftServer(String levelName, long seed, Path worldDir) {
        this.levelName = levelName;
        this.seed = seed;
        this.worldDir = worldDir;
        // Only these three levels exist, so any other key gives null; Minecraft also loads
        // dimensions a datapack adds.
        for (ResourceKey<Level> key : java.util.List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) levels.put(key, new ServerLevel(this, key));
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel overworld() { return m_129783_(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Collection<ServerLevel> m_129785_() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }
    public PlayerList getPlayerList() { return m_6846_(); }
    public Commands getCommands() { return commands; }
    public long getWorldSeed() { return seed; }
    public WorldData m_129910_() { return () -> levelName; }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.getId()).normalize(); }

    /** Runs the task now: in the stand-in every caller is on the server thread. */
    public void execute(Runnable task) { task.run(); }

    /** A packet from the client, handled at the start of the next server tick (as the game's network thread hands it over). */
    public void receive(Runnable packet) { incoming.add(packet); }

    /** Stand-in: one server tick: the packets received are handled, every level ticks. */
    public void tick() {
        while (!incoming.isEmpty()) incoming.poll().run();
        for (ServerLevel level : levels.values()) level.tick();
    }
}
