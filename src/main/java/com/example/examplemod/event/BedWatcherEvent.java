package com.example.examplemod.event;

import com.example.examplemod.watch_jar;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * BedWatcherEvent — server-side only.
 *
 * When a player wakes up and this event fires, a block with a head on top is
 * placed a few blocks away from their bed, turned roughly toward it.
 *
 * The head uses the SkullBlockEntity; 30 % of the time it renders with the
 * player's own profile, otherwise with a random UUID profile.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BedWatcherEvent {

    // ── Tuning ────────────────────────────────────────────────────────────────
    /** Minimum real time between triggers per player (8 minutes). */
    private static final long COOLDOWN_MS = 480_000;

    // ── State ─────────────────────────────────────────────────────────────────
    /** Per-player time (ms) of the last trigger. */
    private static final Map<UUID, Long> LAST_TRIGGER = new HashMap<>();

    // ── Trigger: player wakes up ──────────────────────────────────────────────
    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        // Only server-side players go on; a client-side wake-up of the same player returns here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Ignore wake-ups where neither flag is set
        if (!event.wakeImmediately() && !event.updateLevel()) return;

        ServerLevel level = player.m_284548_();
        EventDifficultyManager mgr = EventDifficultyManager.get(level, player);
        double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.BedWatcherEvent);
        // The chance roll comes before the cooldown check, so a failed roll does not start or
        // reset the cooldown.
        if (level.f_46441_.m_188500_() >= chance) return;

        UUID uuid = player.m_20148_();
        long now = System.currentTimeMillis();
        // A player with no entry gets 0, so the first trigger always passes the 480 000 ms
        // cooldown. Entries are kept in memory only and are never removed.
        long last = LAST_TRIGGER.getOrDefault(uuid, 0L);
        if (now - last < COOLDOWN_MS) return;

        placeWatcher(player, level);
        // The time is stored even when placeWatcher finds no spot and places nothing, so a failed
        // placement still starts the 8-minute cooldown.
        LAST_TRIGGER.put(uuid, now);
    }

    // ── Place the head ────────────────────────────────────────────────────────
    private static void placeWatcher(ServerPlayer player, ServerLevel level) {
        BlockPos bedPos = player.m_8961_();
        // Falls back to the player's own position when m_8961_ gives null.
        if (bedPos == null) bedPos = player.m_20183_();

        RandomSource rng = level.m_213780_();

        // Try to find a valid surface position within 3-8 blocks horizontal distance
        BlockPos watcherPos = null;
        Direction facingDir = null;
        // Up to 30 random offsets; the loop ends at the first one that yields a position.
        for (int attempt = 0; attempt < 30 && watcherPos == null; attempt++) {
            int dist = 3 + rng.m_188503_(6);
            double angle = rng.m_188500_() * 2 * Math.PI;
            // The int cast truncates toward zero, so the real offset is shorter than dist. For
            // example, dist 5 at 45° gives 3.54 → 3 on both axes, about 4.24 blocks.
            int ox = (int) (Math.cos(angle) * dist);
            int oz = (int) (Math.sin(angle) * dist);
            BlockPos test = bedPos.m_7918_(ox, 0, oz);

            // Find the surface: scan up and down a few blocks
            for (int y = test.m_123342_() + 2; y > test.m_123342_() - 5; y--) {
                // The scan runs from 2 above to 4 below the bed height, top down, so the highest
                // matching ground wins.
                BlockPos ground = new BlockPos(test.m_123341_(), y, test.m_123343_());
                // Both blocks above the ground must pass the same test: one holds the support
                // block, the other the head.
                if (level.m_8055_(ground).m_280296_()
                        && level.m_8055_(ground.m_7494_()).m_60795_()
                        && level.m_8055_(ground.m_6630_(2)).m_60795_()) {
                    // first free block above the ground
                    watcherPos = ground.m_7494_();
                    // Facing = direction from watcherPos toward bedPos
                    double dx = bedPos.m_123341_() - watcherPos.m_123341_();
                    double dz = bedPos.m_123343_() - watcherPos.m_123343_();
                    // atan2 spans -180..180, so minus 90 gives -270..90. Bed at +z: atan2 90 → yaw
                    // 0 → SOUTH. Bed at +x: yaw -90 → EAST. Bed at -x: yaw 90 → WEST.
                    double yaw = Math.toDegrees(Math.atan2(dz, dx)) - 90.0;
                    if (yaw < -180) yaw += 360; // atan2 - 90 reaches down to -270
                    if (yaw < -135 || yaw >= 135) facingDir = Direction.NORTH;
                    else if (yaw < -45)            facingDir = Direction.EAST;
                    else if (yaw < 45)             facingDir = Direction.SOUTH;
                    else                           facingDir = Direction.WEST;
                    // Leaves only the y scan; the outer loop stops because watcherPos is now set.
                    break;
                }
            }
        }

        if (watcherPos == null) {
            watch_jar.LOGGER.debug("watch.jar: BedWatcherEvent \u2014 no suitable position found");
            return;
        }

        // Place the support block then the head on top
        level.m_7731_(watcherPos, Blocks.f_50132_.m_49966_(), 3);

        BlockPos headPos = watcherPos.m_7494_();
        BlockState headState = Blocks.f_50316_.m_49966_()
                .m_61124_(SkullBlock.f_56314_, rotation(facingDir, rng));
        level.m_7731_(headPos, headState, 3);

        // ── Skull block entity: visual-only profile ───────────────────────────
        if (level.m_7702_(headPos) instanceof SkullBlockEntity skullEntity) {
            GameProfile profile;
            if (rng.m_188500_() < 0.3) {
                // 30 % — render with the sleeping player's profile
                profile = player.m_36316_();
            } else {
                // 70 % — random profile with no valid texture
                profile = new GameProfile(UUID.randomUUID(), "???");
            }
            skullEntity.m_59769_(profile);
            skullEntity.m_6596_();
            watch_jar.LOGGER.info("watch.jar: BedWatcherEvent placed head '{}' at {}",
                    profile.getName(), headPos);
        }
    }

    /** Converts a horizontal Direction to the skull ROTATION value (0-15). */
    private static int rotation(Direction dir, RandomSource rng) {
        // facingDir is never null here, because placement returns earlier when no spot was found.
        // Each quarter turn is 4 of the 16 rotation steps.
        int base = switch (dir) {
            case NORTH -> 0;
            case EAST  -> 4;
            case SOUTH -> 8;
            case WEST  -> 12;
            default    -> 0;
        };
        // Nudge ±1 for natural look
        return (base + rng.m_188503_(3) - 1 + 16) % 16;
    }
}
