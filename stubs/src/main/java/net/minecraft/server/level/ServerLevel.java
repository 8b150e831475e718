// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (a dimension of the server: its players, saved data, weather)
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public DimensionDataStorage getDataStorage() { return m_8895_(); }
    public long m_7328_() { return server.getWorldSeed(); }

    /** Where players appear: the top of the column at 0,0. */
    public BlockPos getSharedSpawnPos() { return m_5452_(Heightmap.Types.MOTION_BLOCKING, BlockPos.f_121853_); }

    @Override public List<ServerPlayer> m_6907_() {
        // A fresh list on each call, filtered from all entities; the game returns its live player
        // list, so adding to or removing from this one changes nothing in the level.
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public Entity m_8791_(UUID id) { return entitiesByUuid.get(id); }
    public Entity getEntity(UUID id) { return m_8791_(id); }
    public boolean m_47205_(Entity e) { return m_7967_(e); }

    /** A player entering this level (no "entity+" line; PlayerList announces logins). */
    public void addNewPlayer(ServerPlayer player) { addEntity(player); }

    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        setWeatherParameters(clearTime, rainTime, raining, thundering);
    }

    /** Particles are not drawn; returns how many players (within 32 blocks) would have been sent them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int n = 0;
        for (ServerPlayer p : m_6907_()) {
            double ax = p.m_20185_() - x, ay = p.m_20186_() - y, az = p.m_20189_() - z;
            if (ax * ax + ay * ay + az * az < 32 * 32) n++;
        }
        return n;
    }

    /**
     * Names the dimension; the game's version shows the saved world's name.
     */
    @Override public String toString() { return "ServerLevel[" + m_46472_().m_135782_() + "]"; }
}
