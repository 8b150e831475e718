/*
 * Periodically spawns one understudy entity behind each overworld player who does not already have
 * one nearby. A server tick gate checks the difficulty manager's interval, then a random chance
 * roll, then tryFireEvent, in that order. Each eligible player then gets up to 25 random ring
 * positions, and the first that is behind them and passes the surface block checks is used. The
 * entity is created there with a random disguise and yaw and the player's UUID as owner. One
 * static Random is shared by every step.
 */
package com.example.examplemod.event;

import com.example.examplemod.entity.ModEntities;
import com.example.examplemod.entity.UnderstudyEntity;
import com.example.examplemod.watch_jar;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class UnderstudySpawner {

    private static final boolean TEST_MODE = false;
    private static final int TEST_SPAWN_INTERVAL = 200;

    private static final int MIN_SPAWN_DISTANCE = 8;
    private static final int MAX_SPAWN_DISTANCE = 16;
    private static final Random RANDOM = new Random();
    private static int testTickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire a START and an END phase, so filtering to END runs the logic once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        EventDifficultyManager manager = EventDifficultyManager.get(overworld);
        // Uses overworld game time, so with an interval of 200 the gate opens only at ticks 0,
        // 200, 400 and so on.
        if (overworld.m_46467_() % manager.getCheckInterval(EventDifficultyManager.EventType.UnderstudyEvent) != 0) return;

        double chance = manager.getSpawnChance(EventDifficultyManager.EventType.UnderstudyEvent);
        // With a chance of 0.3, only rolls below 0.3 continue; tryFireEvent is reached only after
        // the roll passes.
        if (RANDOM.nextDouble() >= chance) return;
        if (!manager.tryFireEvent(EventDifficultyManager.EventType.UnderstudyEvent)) return;

        // 对全服在主世界的玩家逐个检查
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        for (ServerPlayer player : players) {
            if (player.m_9236_().m_46472_() != Level.f_46428_) continue;

            // Only understudies owned by this player within 50 blocks of their bounding box count,
            // so one farther away does not block a new spawn.
            UUID playerUUID = player.m_20148_();

            // 检查该玩家自己是不是已经有一个替身了
            boolean hasExisting = !overworld.m_6443_(UnderstudyEntity.class,
                    player.m_20191_().m_82400_(50),
                    understudy -> playerUUID.equals(understudy.getOwnerUUID()))
                    .isEmpty();

            if (hasExisting) continue; // 有替身就跳过，防叠加

            spawnBehindPlayer(player, overworld);
        }
    }

    private static void spawnBehindPlayer(ServerPlayer player, ServerLevel level) {
        Vec3 playerLook = player.m_20154_();

        for (int attempt = 0; attempt < 25; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            // nextInt(8) yields 0 to 7, so the distance is 8 to 15 blocks and never 16.
            double distance = MIN_SPAWN_DISTANCE + RANDOM.nextInt(MAX_SPAWN_DISTANCE - MIN_SPAWN_DISTANCE);

            double spawnX = player.m_20185_() + Math.cos(angle) * distance;
            double spawnZ = player.m_20189_() + Math.sin(angle) * distance;

            // 确保在背后
            Vec3 toSpawn = new Vec3(spawnX - player.m_20185_(), 0, spawnZ - player.m_20189_()).m_82541_();
            // Points the code treats as in front of or beside the look direction are skipped,
            // leaving only candidates behind the player.
            if (playerLook.m_82526_(toSpawn) >= 0) continue;

            // The height comes from the column's surface heightmap, so caves below the surface are
            // never chosen.
            int groundY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, (int) Math.floor(spawnX), (int) Math.floor(spawnZ));
            BlockPos spawnPos = new BlockPos((int) Math.floor(spawnX), groundY, (int) Math.floor(spawnZ));

            if (level.m_8055_(spawnPos).m_60795_() && level.m_8055_(spawnPos.m_7495_()).m_280296_()){
                spawnUnderstudy(player, level, spawnX, groundY, spawnZ);
                return;
            }
        }
        // Nothing spawns this round; the player can get one at the next check that passes.
        watch_jar.LOGGER.warn("[Understudy] Failed to find valid behind-player spawn after 25 attempts for {}", player.m_7755_().getString());
    }

    private static void spawnUnderstudy(ServerPlayer player, ServerLevel level,
                                        double x, double y, double z) {
        UnderstudyEntity entity = ModEntities.UNDERSTUDY.get().m_20615_(level);
        if (entity == null) return;

        // Each value has equal odds, and the log below reports 0 as cow and 1 as sheep.
        int disguise = RANDOM.nextBoolean() ? 0 : 1;
        entity.setDisguise(disguise);
        entity.setOwner(player.m_20148_());

        float yaw = RANDOM.nextFloat() * 360.0F;
        entity.m_7678_(x, y, z, yaw, 0.0F);

        // Disguise, owner and position are all set before the entity is added to the level.
        level.m_7967_(entity);

        watch_jar.LOGGER.info(
                "[Understudy] Spawned ({}) for {} at {}, {}, {}",
                disguise == 0 ? "cow" : "sheep",
                player.m_7755_().getString(),
                (int) x, (int) y, (int) z
        );
    }
}
