// Stand-in for Minecraft's net.minecraft.world.level.Level (block states per position, block entities, entities, time, weather)
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import standin.Log;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_end"));

    public final RandomSource f_46441_ = RandomSource.create();
    public final boolean f_46443_;
    /** Stand-in: while true, block changes and added entities print nothing (the host laying the world). */
    public boolean quiet;
    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int maxY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private BlockState[] flatLayers = new BlockState[0];
    private int flatBottomY;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected long gameTime;
    protected long dayTime;
    private boolean raining;
    private boolean thundering;
    private int clearWeatherTime;
    private int rainTime;
    private DamageSources damageSources;

    /** The overworld spans y -64..319, the nether and the end 0..255. */
    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.minY = dimension == f_46428_ ? -64 : 0;
        this.maxY = dimension == f_46428_ ? 320 : 256;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return f_46443_; }
    public RandomSource m_213780_() { return f_46441_; }
    /**
     * This is always null here; a server level in the game returns its server.
     */
    public MinecraftServer m_7654_() { return null; }
    public MinecraftServer getServer() { return m_7654_(); }
    public int m_141937_() { return minY; }
    public int m_151558_() { return maxY; }

    /** Whether the block's chunk is loaded: within the view distance (10 chunks) of a player in this level. */
    public boolean isLoaded(BlockPos pos) {
        // The game also answers false outside the build height; here y is ignored and a chunk
        // within 10 of a player's in x and z counts, e.g. from x 0, x 175 is loaded and 176 is
        // not.
        for (Player p : m_6907_()) {
            if (Math.abs((p.m_20183_().m_123341_() >> 4) - (pos.m_123341_() >> 4)) <= 10
                    && Math.abs((p.m_20183_().m_123343_() >> 4) - (pos.m_123343_() >> 4)) <= 10) return true;
        }
        return false;
    }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    // ---- blocks ----

    /** Stand-in: an endless flat world, layers[i] at y = bottomY + i, under whatever setBlock stored. */
    public void setFlatLayers(int bottomY, BlockState... layers) {
        this.flatBottomY = bottomY;
        this.flatLayers = layers.clone();
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        int i = pos.m_123342_() - flatBottomY;
        return i >= 0 && i < flatLayers.length ? flatLayers[i] : Blocks.f_50016_.m_49966_();
    }

    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    /** Stores the state (creating or dropping the block entity); false when nothing changed or out of height range. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: there are no neighbour updates, no onPlace or onRemove calls and
        // no client sync, which the game runs according to them.
        if (pos.m_123342_() < minY || pos.m_123342_() >= maxY) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        int i = pos.m_123342_() - flatBottomY;
        boolean flatAir = !(i >= 0 && i < flatLayers.length) || flatLayers[i].m_60795_();
        if (state.m_60795_() && flatAir) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && !state.m_60713_(old.m_60734_())) {
            blockEntities.remove(pos);
            be = null;
        }
        if (be != null) be.setBlockState(state);
        else if (state.m_155947_()) {
            be = state.m_60734_().newBlockEntity(pos, state);
            be.setLevel(this);
            blockEntities.put(pos, be);
        }
        if (!f_46443_ && !quiet) Log.line("block", dimension.m_135782_() + " " + xyz(pos) + ": " + old + " -> " + state);
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** Breaks the block (no drops in the stand-in). */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        // Unlike the game, no break sound or particles are sent and a waterlogged block does not
        // leave its fluid behind.
        return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** The crack overlay of a block being broken: nothing to keep. */
    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    /** One above the highest block of the column that the heightmap type counts (the bottom when none). */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = maxY - 1; y >= minY; y--) {
            if (type.isOpaque().test(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        }
        return minY;
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** No light engine: the sky is seen when no non-air block is above. */
    public boolean m_45527_(BlockPos pos) {
        // Any non-air block hides the sky here, so glass overhead gives false, where the game's
        // sky-light test gives true.
        for (int y = pos.m_123342_() + 1; y < maxY; y++) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        }
        return true;
    }

    /** Walks the ray in small steps; the first block that stops it is hit on the face it entered through. */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 from = c.getFrom(), d = c.getTo().m_82546_(from);
        // The ray is sampled every 0.05 blocks (a 1-block ray has 20 steps and 21 points), not
        // walked cell by cell against block shapes as in the game, so a grazed corner can be
        // missed and the hit point can lie past the face.
        int steps = Math.max(1, (int) Math.ceil(d.m_82553_() / 0.05));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(d.m_82490_((double) i / steps));
            BlockPos bp = BlockPos.containing(p.f_82479_, p.f_82480_, p.f_82481_);
            if (bp.equals(last)) continue;
            if (c.stopsAt(m_8055_(bp))) return new BlockHitResult(p, last == null ? faceAgainst(d) : faceToward(bp, last), bp, last == null);
            last = bp;
        }
        Vec3 to = c.getTo();
        return BlockHitResult.m_82426_(to, faceAgainst(d), BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    private static Direction faceToward(BlockPos hit, BlockPos from) {
        int dx = from.m_123341_() - hit.m_123341_(), dy = from.m_123342_() - hit.m_123342_(), dz = from.m_123343_() - hit.m_123343_();
        if (dy != 0) return dy > 0 ? Direction.UP : Direction.DOWN;
        if (dx != 0) return dx > 0 ? Direction.EAST : Direction.WEST;
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static Direction faceAgainst(Vec3 d) {
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        if (ay >= ax && ay >= az) return d.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return d.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        return d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    // ---- entities ----

    /** Adds a new entity ("entity+"). */
    public boolean m_7967_(Entity e) {
        // No Forge EntityJoinLevelEvent is posted, so no listener can cancel the add as it can in
        // the game.
        if (e == null || entitiesByUuid.containsKey(e.m_20148_())) return false;
        addEntity(e);
        if (!quiet) Log.line("entity+", describe(e) + " at " + fmt(e.m_20185_()) + "," + fmt(e.m_20186_()) + "," + fmt(e.m_20189_()) + " in " + dimension.m_135782_());
        return true;
    }

    /** Stand-in: puts an entity in the maps without a line (players logging in, the host). */
    public void addEntity(Entity e) {
        if (e.m_9236_() != this) e.setLevel(this);
        entitiesById.put(e.m_19879_(), e);
        entitiesByUuid.put(e.m_20148_(), e);
    }

    /** Stand-in: drops a removed entity from the maps ("entity-"; Entity.remove calls it). */
    public void removeEntity(Entity e) {
        if (entitiesById.remove(e.m_19879_()) == null) return;
        entitiesByUuid.remove(e.m_20148_());
        if (!quiet && !(e instanceof Player)) {
            Log.line("entity-", describe(e) + (e.getRemovalReason() != null ? " " + e.getRemovalReason().name().toLowerCase(Locale.ROOT) : ""));
        }
    }

    protected static String describe(Entity e) { return e.getType() + " #" + e.m_19879_(); }

    public Entity m_6815_(int id) { return entitiesById.get(id); }
    public Entity getEntity(int id) { return m_6815_(id); }

    /** Every entity of the level (a copy). */
    public List<Entity> getAllEntities() { return new ArrayList<>(entitiesById.values()); }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** The nearest non-spectator player within maxDist (any distance when negative). */
    public Player m_45930_(Entity from, double maxDist) {
        Player best = null;
        double bestSq = maxDist < 0 ? Double.MAX_VALUE : maxDist * maxDist;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || p.isRemoved()) continue;
            double dx = p.m_20185_() - from.m_20185_(), dy = p.m_20186_() - from.m_20186_(), dz = p.m_20189_() - from.m_20189_();
            double sq = dx * dx + dy * dy + dz * dz;
            if (sq < bestSq) {
                best = p;
                bestSq = sq;
            }
        }
        return best;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.m_20191_().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    // ---- time, weather, ticking ----

    public long m_46467_() { return gameTime; }
    public long getGameTime() { return m_46467_(); }
    public long m_46468_() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public boolean m_46470_() { return thundering; }

    /** Clear for clearTime ticks, or rain (and thunder) for rainTime ticks. */
    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = rainTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** Stand-in: one game tick: time advances, the weather counts down, every entity ticks. */
    public void tick() {
        // dayTime advances regardless of the doDaylightCycle rule, and once the timers run out the
        // weather stays as it is, where the game starts new random rain and thunder cycles.
        gameTime++;
        dayTime++;
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = thundering = false;
        } else if (rainTime > 0 && --rainTime == 0) {
            raining = thundering = false;
        }
        for (Entity e : getAllEntities()) if (!e.isRemoved()) e.m_8119_();
    }

    // ---- sounds, explosions ----

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(except, pos, sound, source, volume, pitch);
    }

    /** Heard by the level's players in range (16 blocks, or 16 x volume when louder), except the given one. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // No Forge PlayLevelSoundEvent is posted, so listeners cannot change or cancel the sound
        // as in the game.
        if (sound == null) return;
        if (f_46443_) {
            playLocalSound(x, y, z, sound, source, volume, pitch, false);
            return;
        }
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        StringBuilder to = new StringBuilder();
        for (Player p : m_6907_()) {
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            if (p != except && dx * dx + dy * dy + dz * dz < range * range) to.append(to.length() == 0 ? "" : ",").append(p.m_7755_().getString());
        }
        Log.line("sound", sound + " at " + fmt(x) + "," + fmt(y) + "," + fmt(z) + " vol " + volume + " pitch " + fmt(pitch)
                + " " + source.m_12676_() + (to.length() == 0 ? " (nobody in range)" : " to " + to));
    }

    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playLocalSound(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch, distanceDelay);
    }

    /** A sound only this side hears: the client prints it, a server level ignores it (as in the game). */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        if (f_46443_ && sound != null) {
            Log.line("sound", sound + " at " + fmt(x) + "," + fmt(y) + "," + fmt(z) + " vol " + volume + " pitch " + fmt(pitch) + " " + source.m_12676_() + " (client only)");
        }
    }

    /** The bang, and on a server (radius > 0, interaction not NONE) the breakable blocks in the radius become air. */
    public void m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // The pitch is fixed at 1.0; the game randomizes the explosion sound's pitch around 0.7.
        SoundEvent bang = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.generic.explode"));
        if (f_46443_) playLocalSound(x, y, z, bang, SoundSource.BLOCKS, 4.0F, 1.0F, false);
        else m_6263_(null, x, y, z, bang, SoundSource.BLOCKS, 4.0F, 1.0F);
        // BLOCK, MOB and TNT act alike, with no mobGriefing rule or blast resistance; entities are
        // not hurt, no fire is set, no drops fall and no Forge explosion events are posted, unlike
        // the game.
        if (f_46443_ || radius <= 0 || interaction == ExplosionInteraction.NONE) return;
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.containing(x, y, z);
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-r, -r, -r), c.m_7918_(r, r, r))) {
            BlockState s = m_8055_(p);
            if (!s.m_60795_() && s.m_60800_(this, p) >= 0 && Vec3.m_82512_(p).m_82554_(new Vec3(x, y, z)) <= radius) m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    protected static String xyz(BlockPos p) { return p.m_123341_() + "," + p.m_123342_() + "," + p.m_123343_(); }

    protected static String fmt(double v) { return String.format(Locale.ROOT, "%.1f", v); }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
