/*
 * Every second, each server player is given a FamiliarEntity near their respawn bed if none
 * already exists. handleNormalMode reads the respawn position, requires it to be in the player's
 * current level and loaded, and skips spawning when a familiar tied to the player's UUID is within
 * 80 blocks. Otherwise it places a new one 30 blocks away in a random direction, at a height from
 * findGroundY, and binds it to the player and the bed. handleTestMode instead scans for a bed
 * around the player and waits 60 ticks, tracked in bedSpawnTimers, before doing the same.
 */
package com.example.examplemod.event;

import com.example.examplemod.entity.FamiliarEntity;
import com.example.examplemod.entity.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FamiliarSpawnHandler {

    /**
     * Maps a player UUID to the m_46467_ value at which handleTestMode may spawn. Entries are
     * removed once no bed is nearby or once the wait ends.
     */
    private static final Map<UUID, Long> bedSpawnTimers = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer serverPlayer)) return;
        // Only check once per second.
        if (serverPlayer.f_19797_ % 20 != 0) return;

        ServerLevel level = (ServerLevel) serverPlayer.m_9236_();
        UUID playerUUID   = serverPlayer.m_20148_();

        handleNormalMode(serverPlayer, level, playerUUID);
    }



    /**
     * The scan covers an 11×5×11 box (605 positions) and stops at the first bed it finds. For
     * example, a bed first seen when m_46467_ is 1000 stores 1060; checks at 1020 and 1040 return
     * early, and the one at 1060 proceeds.
     */
    private static void handleTestMode(ServerPlayer serverPlayer, ServerLevel level, UUID playerUUID) {
        BlockPos playerPos = serverPlayer.m_20183_();
        BlockPos foundBed  = null;

        for (BlockPos pos : BlockPos.m_121940_(
                playerPos.m_7918_(-5, -2, -5),
                playerPos.m_7918_( 5,  2,  5))) {
            if (level.m_8055_(pos).m_60734_() instanceof BedBlock) {
                foundBed = pos.m_7949_();
                break;
            }
        }

        // Stepping away from every bed clears the timer, so returning restarts the full 60-tick
        // wait.
        if (foundBed == null) {
            bedSpawnTimers.remove(playerUUID);
            return;
        }

        long currentTick = level.m_46467_();
        Long spawnTick   = bedSpawnTimers.get(playerUUID);

        if (spawnTick == null) {
            bedSpawnTimers.put(playerUUID, currentTick + 60);
            return;
        }

        if (currentTick < spawnTick) return;
        // The entry is removed before the existence check, so an existing familiar still causes a
        // fresh 60-tick wait on the next pass.
        bedSpawnTimers.remove(playerUUID);

        AABB searchBox = new AABB(foundBed).m_82400_(80.0);
        boolean alreadyExists = level.m_45976_(FamiliarEntity.class, searchBox)
                .stream()
                .anyMatch(e -> e.getPlayerUUID().isPresent() &&
                        e.getPlayerUUID().get().equals(playerUUID));
        if (alreadyExists) return;

        double angle = serverPlayer.m_217043_().m_188500_() * Math.PI * 2;
        double spawnX = foundBed.m_123341_() + Math.cos(angle) * 30;
        double spawnZ = foundBed.m_123343_() + Math.sin(angle) * 30;
        double spawnY = findGroundY(level, (int) spawnX, foundBed.m_123342_(), (int) spawnZ);

        FamiliarEntity familiar = ModEntities.FAMILIAR.get().m_20615_(level);
        if (familiar == null) return;

        familiar.m_6034_(spawnX, spawnY, spawnZ);
        familiar.setTargetPlayer(serverPlayer);
        familiar.setBedPos(foundBed);
        level.m_7967_(familiar);
    }



    private static void handleNormalMode(ServerPlayer serverPlayer, ServerLevel level, UUID playerUUID) {
        BlockPos bedPos = serverPlayer.m_8961_();
        if (bedPos == null) return;

        if (!serverPlayer.m_8963_().equals(serverPlayer.m_9236_().m_46472_())) return;
        // Far from the bed its chunk is unloaded: a familiar there would go unseen, and another would follow every second
        if (!level.isLoaded(bedPos)) return;

        // The match is by owner UUID, so other players' familiars never block this one. A familiar
        // more than 80 blocks from the bed no longer counts, and another will be spawned.
        AABB searchBox = new AABB(bedPos).m_82400_(80.0);
        boolean alreadyExists = level.m_45976_(FamiliarEntity.class, searchBox)
                .stream()
                .anyMatch(e -> e.getPlayerUUID().isPresent() &&
                        e.getPlayerUUID().get().equals(playerUUID));
        if (alreadyExists) return;

        // Spawn 30 blocks from the respawn point in a random direction.
        double angle = serverPlayer.m_217043_().m_188500_() * Math.PI * 2;
        // With angle = π/2, cos is 0 and sin is 1, so the spawn lands at (bedX, bedZ + 30). The
        // (int) casts below truncate toward zero, so x = -12.7 is probed as column -12 while the
        // familiar is placed at -12.7.
        double spawnX = bedPos.m_123341_() + Math.cos(angle) * 30;
        double spawnZ = bedPos.m_123343_() + Math.sin(angle) * 30;
        double spawnY = findGroundY(level, (int) spawnX, bedPos.m_123342_(), (int) spawnZ);

        FamiliarEntity familiar = ModEntities.FAMILIAR.get().m_20615_(level);
        if (familiar == null) return;

        familiar.m_6034_(spawnX, spawnY, spawnZ);
        familiar.setTargetPlayer(serverPlayer);
        familiar.setBedPos(bedPos);
        level.m_7967_(familiar);


    }



    // Scans downward for a solid block with two air blocks above it.
    private static double findGroundY(ServerLevel level, int x, int startY, int z) {
        // The search runs from 10 above to 20 below startY, clamped to the level's bounds. top
        // stays 2 under the m_151558_ value so the two blocks checked above it remain under that
        // bound.
        int top = Math.min(startY + 10, level.m_151558_() - 2);
        int bot = Math.max(startY - 20, level.m_141937_());
        for (int y = top; y >= bot; y--) {
            BlockPos ground = new BlockPos(x, y, z);
            if (!level.m_8055_(ground).m_60795_()
                    && level.m_8055_(ground.m_7494_()).m_60795_()
                    && level.m_8055_(ground.m_7494_().m_7494_()).m_60795_()) {
                // The familiar stands on the found block, one above it. If no spot qualifies, the
                // fallback below is used instead; for example, startY 64 searches 74 down to 44
                // and returns 65 when nothing is found.
                return y + 1.0;
            }
        }
        return startY + 1.0;
    }
}
