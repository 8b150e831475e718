// Stand-in for Minecraft's ClientLevel: the client's view of the server overworld, with its own client-only
// block overrides, client-only entities and a day time the server re-sends every second.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import standin.Log;

public class ClientLevel extends Level {
    private final Level server;
    private final Map<BlockPos, BlockState> overrides = new HashMap<>();
    private long shownDayTime = -1;

    /** server: the server level this client shows (the overworld). */
    public ClientLevel(Level server) {
        super(Level.f_46428_, true);
        this.server = server;
        gameTime = server.m_46467_();
        dayTime = server.m_46468_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState own = overrides.get(pos);
        return own != null ? own : server.m_8055_(pos);
    }

    /** Changes the block for this client only ("client-block"). */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        // Overrides are never cleared, so later server changes here stay hidden; in the game a
        // block update replaces the block.
        overrides.put(pos.m_7949_(), state);
        if (old != state) Log.line("client-block", pos.m_123344_() + ": " + old + " -> " + state);
        return old != state;
    }

    /** getEntity: client-only entities first, then the server level's. */
    @Override
    public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        return own != null ? own : server.m_6815_(id);
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> all = new ArrayList<>(super.m_6443_(type, box, filter));
        all.addAll(server.m_6443_(type, box, filter));
        return all;
    }

    /** Adds an entity that only this client sees ("entity+"). */
    public void putNonPlayerEntity(int id, Entity entity) {
        entity.setId(id);
        addEntity(entity);
        Log.line("entity+", describe(entity) + " at " + fmt(entity.m_20185_()) + "," + fmt(entity.m_20186_()) + "," + fmt(entity.m_20189_()) + " (client only)");
    }

    /** setDayTime on the client; a jump (not the tick's step) shows as one line. */
    public void m_104746_(long time) {
        if (shownDayTime < 0 || Math.abs(time - shownDayTime) > 20) Log.line("hud", "client day time " + time);
        shownDayTime = time;
        setDayTime(time);
    }

    /** One client tick: time moves on (the server's time arrives every 20 ticks), client-only entities tick. */
    @Override
    public void tick() {
        super.tick();
        if (gameTime % 20 == 0) {
            gameTime = server.m_46467_();
            dayTime = server.m_46468_();
        }
    }
}
