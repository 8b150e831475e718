/*
 * Places a column of Blocks.f_50493_ near a random player at moments set by
 * EventDifficultyManager, then clears it once it has been looked at and later ignored.
 * onServerTick drives everything: each END tick it advances two counters, runs checkDisappearance
 * every DISAPPEAR_CHECK ticks, and on the manager's interval rolls the manager's chance before
 * calling attemptSpawn. attemptSpawn picks a base through findOffCameraPosition, findSurface and
 * hasSpace, builds TOWER_HEIGHT blocks and records a TowerData in the shared static activeTowers
 * map. checkDisappearance reads and updates that map, using isLookingAtTower for sight and
 * removeTower for cleanup.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Spawns a vertical dirt tower randomly out of sight of the players.
 * Once a player has looked at the tower, it disappears after nobody has looked at it for 3 seconds.
 * Tower does NOT disappear if the player never looked at it.
 */
@Mod.EventBusSubscriber(modid = "watch_jar")
public class DirtTowerSpawner {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random RANDOM = new Random();

    private static final int TOWER_HEIGHT = 120;
    private static final int MIN_DISTANCE = 20;
    private static final int MAX_DISTANCE = 40;
    /**
     * Counted in END ticks, so at 20 ticks per second a sweep runs every 2 s; a tower vanishes at
     * the first sweep more than 3000 ms after it was last seen, e.g. seen at 0 ms, kept at 2000
     * ms, removed at 4000 ms.
     */
    private static final int DISAPPEAR_CHECK = 40; // Check every 2s
    /**
     * Players farther than this from the centre of the tower's base block are ignored by
     * checkDisappearance.
     */
    private static final double VISIBLE_RANGE = 128.0;

    private static final boolean TEST_MODE = false;

    /**
     * Counts END-phase ticks and is tested modulo the manager's interval; it is never reset.
     */
    private static long tickCounter = 0;
    private static int disappearCounter = 0;
    private static boolean testFired = false;

//Active Towers
    private static final Map<String, TowerData> activeTowers = new HashMap<>();

    /**
     * hasBeenSeen stays false and lastSeenTime stays -1 until a sweep finds a nearby player
     * looking; after that lastSeenTime holds the System.currentTimeMillis value of the latest such
     * sweep.
     */
    private static class TowerData {
        final BlockPos base;
        final String dimensionKey;
        boolean hasBeenSeen = false;
        long lastSeenTime = -1;

        TowerData(BlockPos base, String dim) {
            this.base = base;
            this.dimensionKey = dim;
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick advances the counters once.
        if (event.phase != TickEvent.Phase.END) return;

        ServerLevel overworld = event.getServer().m_129783_();
        tickCounter++;

        // Check if existing towers should disappear
        if (++disappearCounter >= DISAPPEAR_CHECK) {
            disappearCounter = 0;
            checkDisappearance(event.getServer());
        }

        EventDifficultyManager mgr = EventDifficultyManager.get(overworld);
        int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.DirtTowerSpawner);
        // A non-positive interval disables spawning; e.g. interval 1200 rolls at tickCounter 1200,
        // 2400 and so on.
        boolean hitInterval = interval > 0 && tickCounter % interval == 0;

        if (hitInterval) {
            double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.DirtTowerSpawner);
            // Proceeds only when the draw is below chance, so chance 0.25 passes about one roll in
            // four; tryFireEvent is asked only after that.
            if (RANDOM.nextDouble() >= chance) return;
            if (!mgr.tryFireEvent(EventDifficultyManager.EventType.DirtTowerSpawner)) return;

            List<ServerPlayer> players = overworld.m_7654_().m_6846_().m_11314_();
            if (players.isEmpty()) return;

            ServerPlayer anchor = players.get(RANDOM.nextInt(players.size()));
            attemptSpawn(anchor, anchor.m_284548_()); // in the anchor's own dimension
        }
    }

    private static void attemptSpawn(ServerPlayer anchor, ServerLevel level) {
        BlockPos pos = findOffCameraPosition(anchor, level);
        if (pos == null) {
            LOGGER.info("watch.jar: DirtTower \u2014 no valid off-camera position");
            return;
        }
        LOGGER.info("watch.jar: Spawning dirt tower at {}", pos);
        for (int y = 0; y < TOWER_HEIGHT; y++) {
            level.m_7731_(pos.m_6630_(y), Blocks.f_50493_.m_49966_(), 3);
        }
        // The key joins the dimension id with the packed base position, so a second tower at the
        // same base in the same dimension replaces the earlier entry.
        String dim = level.m_46472_().m_135782_().toString();
        activeTowers.put(dim + "_" + pos.m_123344_(), new TowerData(pos, dim));
    }

    private static void checkDisappearance(MinecraftServer server) {
        if (activeTowers.isEmpty()) return;
        long now = System.currentTimeMillis();
        List<String> toRemove = new ArrayList<>();

        for (Map.Entry<String, TowerData> e : activeTowers.entrySet()) {
            TowerData tower = e.getValue();
            ServerLevel level = getLevel(server, tower.dimensionKey);
            // An entry whose level lookup yields null is dropped from tracking without touching
            // any blocks.
            if (level == null) { toRemove.add(e.getKey()); continue; }

            List<ServerPlayer> nearby = new ArrayList<>();
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                // Players are also filtered by dimension id string, since getLevel can map several
                // ids to one level.
                if (!p.m_9236_().m_46472_().m_135782_().toString().equals(tower.dimensionKey)) continue;
                if (p.m_20182_().m_82554_(Vec3.m_82512_(tower.base)) <= VISIBLE_RANGE) {
                    nearby.add(p);
                }
            }
            // With nobody in range the state is left as is; lastSeenTime is wall-clock, so a
            // returning player who is not looking can trigger removal at the next sweep.
            if (nearby.isEmpty()) continue;

            boolean anyLooking = nearby.stream().anyMatch(nearbyPlayer -> isLookingAtTower(nearbyPlayer, tower.base));

            if (anyLooking) {
                // Seen it — start the countdown
                tower.hasBeenSeen = true;
                tower.lastSeenTime = now;
                continue;
            }

            // Remove only once it has been seen and nobody has looked at it for 3 seconds
            if (tower.hasBeenSeen && now - tower.lastSeenTime > 3000) {
                removeTower(level, tower.base);
                toRemove.add(e.getKey());
                LOGGER.info("watch.jar: DirtTower at {} disappeared", tower.base);
            }
        }
        // Keys are removed after the loop because removing from the map while iterating its
        // entrySet would throw ConcurrentModificationException.
        toRemove.forEach(activeTowers::remove);
    }

    private static boolean isLookingAtTower(ServerPlayer player, BlockPos base) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // Samples 12 heights, y = 0, 10, ..., 110, each as the unit vector from the eye to that
        // block's centre; any sample whose m_82526_ with the look vector exceeds 0.7 counts as
        // looking.
        for (int y = 0; y < TOWER_HEIGHT; y += 10) {
            Vec3 to = Vec3.m_82512_(base.m_6630_(y)).m_82546_(eye).m_82541_();
            if (look.m_82526_(to) > 0.7) return true;
        }
        return false;
    }

    private static void removeTower(ServerLevel level, BlockPos base) {
        for (int y = 0; y < TOWER_HEIGHT; y++) {
            BlockPos p = base.m_6630_(y);
            // Only blocks that still match Blocks.f_50493_ are replaced with Blocks.f_50016_, so
            // anything changed since spawning stays.
            if (level.m_8055_(p).m_60713_(Blocks.f_50493_))
                level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    private static BlockPos findOffCameraPosition(ServerPlayer anchor, ServerLevel level) {
        Vec3 look = anchor.m_20154_();
        Vec3 pos  = anchor.m_20182_();

        // Up to 30 random candidates; null is returned when all are rejected, which attemptSpawn
        // logs.
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            // Distance is uniform in [20, 40) blocks and the angle in [0, 2π).
            double dist  = MIN_DISTANCE + RANDOM.nextDouble() * (MAX_DISTANCE - MIN_DISTANCE);
            Vec3 dir = new Vec3(Math.cos(angle), 0, Math.sin(angle)).m_82541_();

            boolean inFrontOfSomeone = false;
            // Checks every player on the server, not only the anchor, each look flattened to the
            // horizontal plane; a value above 0.3 against the candidate direction rejects it.
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                Vec3 pLook = new Vec3(p.m_20154_().f_82479_, 0, p.m_20154_().f_82481_).m_82541_();
                if (pLook.m_82526_(dir) > 0.3) { inFrontOfSomeone = true; break; }
            }
            if (inFrontOfSomeone) continue;

            // The (int) casts truncate toward zero, so negative coordinates move up, e.g. -12.7
            // becomes -12.
            BlockPos test = new BlockPos(
                    (int)(pos.f_82479_ + dir.f_82479_ * dist),
                    (int) pos.f_82480_,
                    (int)(pos.f_82481_ + dir.f_82481_ * dist));

            BlockPos surface = findSurface(test, level);
            if (surface != null && hasSpace(surface, level)) return surface;
        }
        return null;
    }

    private static BlockPos findSurface(BlockPos start, ServerLevel level) {
        // Scans downward first, 51 positions from the start, so the nearest ground below wins over
        // ground above; the returned base is the block above the match.
        for (int dy = 0; dy >= -50; dy--) {
            BlockPos c = start.m_7918_(0, dy, 0);
            if (isNatural(level.m_8055_(c).m_60734_()) &&
                    level.m_8055_(c).m_280296_() &&
                    level.m_8055_(c.m_7494_()).m_60795_())
                return c.m_7494_();
        }
        // Then scans upward 50 positions with the same three tests.
        for (int dy = 1; dy <= 50; dy++) {
            BlockPos c = start.m_7918_(0, dy, 0);
            if (isNatural(level.m_8055_(c).m_60734_()) &&
                    level.m_8055_(c).m_280296_() &&
                    level.m_8055_(c.m_7494_()).m_60795_())
                return c.m_7494_();
        }
        return null;
    }

    private static boolean hasSpace(BlockPos base, ServerLevel level) {
        for (int y = 0; y < TOWER_HEIGHT; y++) {
            BlockPos c = base.m_6630_(y);
            // Rejects a base whose column would reach the level's m_151558_ value.
            if (c.m_123342_() >= level.m_151558_()) return false;
            // Each of the 120 cells must pass m_60795_ or m_247087_, otherwise the candidate is
            // skipped.
            if (!level.m_8055_(c).m_60795_() && !level.m_8055_(c).m_247087_())
                return false;
        }
        return true;
    }

    private static boolean isNatural(Block b) {
        return b == Blocks.f_50440_ || b == Blocks.f_50493_ || b == Blocks.f_50069_
                || b == Blocks.f_152550_ || b == Blocks.f_49992_ || b == Blocks.f_50062_
                || b == Blocks.f_49994_ || b == Blocks.f_50599_ || b == Blocks.f_50546_
                || b == Blocks.f_50195_ || b == Blocks.f_50127_ || b == Blocks.f_50134_
                || b == Blocks.f_50259_ || b == Blocks.f_50334_ || b == Blocks.f_50228_
                || b == Blocks.f_50122_ || b == Blocks.f_152497_ || b == Blocks.f_152496_
                || b == Blocks.f_50129_;
    }

    private static ServerLevel getLevel(MinecraftServer server, String dim) {
        // Matching is by substring, and an id matching none of the three falls back to the
        // overworld level.
        if (dim.contains("overworld"))   return server.m_129783_();
        if (dim.contains("the_nether"))  return server.m_129880_(Level.f_46429_);
        if (dim.contains("the_end"))     return server.m_129880_(Level.f_46430_);
        return server.m_129783_();
    }
}
