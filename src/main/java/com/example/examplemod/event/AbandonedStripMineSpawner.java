/*
 * Picks a random player whose m_20186_ value is below 50 on a server tick that passes the
 * difficulty manager's interval and chance gates, then builds an abandoned strip mine near them: a
 * main tunnel, side branches, optional rails and torches, and a camp with a furnace and a filled
 * chest. onServerTick does the gating and player choice, attemptSpawn finds a spot and rolls a
 * length, and generateStripMine runs the build steps in a fixed order. The length rolled once
 * drives every later step, from branch count and size to which loot tier fills the chest. All
 * randomness comes from one shared static Random, and tickCounter is the only state kept between
 * ticks.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "watch_jar")
public class AbandonedStripMineSpawner {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared by every random choice in this class, including the chest slot shuffle in
     * populateChest.
     */
    private static final Random RANDOM = new Random();
    private static final boolean TEST_MODE = false;
    /**
     * Counts END-phase ticks since the class was loaded; it is never saved, so interval counting
     * starts again from zero after a reload.
     */
    private static long tickCounter = 0;
    private static boolean testEventTriggered = false;

    // Strip mine generation parameters
    private static final int OPTIMAL_OLD_Y = 11;
    /**
     * Half-width of the square searched around the player: offsets are nextInt(100) - 50, so x and
     * z shift by -50 to 49.
     */
    private static final int SEARCH_RADIUS = 50;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in two phases per tick; keeping only END makes tickCounter advance
        // once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Only this level is searched for players and written to, so players in any other level
        // are never chosen.
        ServerLevel level = event.getServer().m_129783_();
        tickCounter++;

        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);

        // --- 正常模式：基于难度系统 ---
        int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.AbandonedStripMineSpawner);
        // A non-positive interval turns the event off. Otherwise it proceeds only on multiples of
        // the interval: with 1200 it passes on ticks 1200, 2400 and so on, and the chance roll is
        // drawn only on those ticks.
        if (checkInterval <= 0 || tickCounter % checkInterval != 0) {
            return;
        }

        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.AbandonedStripMineSpawner);
        // nextDouble returns a value in [0, 1), so a chance of 0.25 passes about one interval tick
        // in four, 0 never passes and 1 or more always passes.
        if (RANDOM.nextDouble() >= spawnChance) {
            return;
        }

        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20186_() < 50) {
                players.add(player);
            }
        }

        if (players.isEmpty()) {
            return;
        }

        // Reached only once at least one candidate exists, so ticks with nobody to target never
        // call tryFireEvent.
        if (!difficultyManager.tryFireEvent(EventDifficultyManager.EventType.AbandonedStripMineSpawner)) {
            return;
        }

        // Uniform pick among the qualifying players; the spawn is centred on this player only.
        ServerPlayer targetPlayer = players.get(RANDOM.nextInt(players.size()));
        attemptSpawn(targetPlayer, level);
    }

    /**
     * 尝试生成废弃矿道
     */
    private static void attemptSpawn(ServerPlayer player, ServerLevel level) {
        // 在玩家附近找到合适的地下位置
        BlockPos spawnPos = findValidCavePosition(player, level);
        // Null means all 50 probes in findValidCavePosition failed; nothing is built, although
        // tryFireEvent has already been called for this tick.
        if (spawnPos == null) {
            LOGGER.info("watch.jar: Could not find valid position for abandoned strip mine");
            return;
        }

        // 随机生成矿道长度（4-250格）
        int mineLength = generateMineLength();

        LOGGER.info("watch.jar: Spawning abandoned strip mine at {} with length {}", spawnPos, mineLength);
        generateStripMine(spawnPos, level, mineLength);
    }

    /**
     * 随机生成矿道长度
     */
    private static int generateMineLength() {
        // One roll picks a band, and the band's own nextInt picks the length. Bounds are exclusive
        // at the top, so the bands are 150–249 (2%), 80–149 (5%), 40–79 (13%), 15–39 (30%) and
        // 4–14 (50%); every length is 4 to 249.
        double roll = RANDOM.nextDouble();

        if (roll < 0.02) {
            // 150 - 250格（极长）
            return 150 + RANDOM.nextInt(100);
        } else if (roll < 0.07) {
            // 80 - 150格（超长）
            return 80 + RANDOM.nextInt(70);
        } else if (roll < 0.2) {
            // 40 - 80格（长）
            return 40 + RANDOM.nextInt(40);
        } else if (roll < 0.5) {
            // 15 - 40格（中等）
            return 15 + RANDOM.nextInt(25);
        } else {
            // 4 - 15格（短）
            return 4 + RANDOM.nextInt(11);
        }
    }

    /**
     * 在玩家附近找到合适的地下空洞位置
     */
    private static BlockPos findValidCavePosition(ServerPlayer player, ServerLevel level) {
        // Only x and z follow the player; the height is fixed at OPTIMAL_OLD_Y (11) wherever the
        // player stands.
        BlockPos playerPos = player.m_20183_();

        // Up to 50 independent random probes. The same spot may be tried twice, and the first
        // probe that passes wins.
        for (int attempt = 0; attempt < 50; attempt++) {
            int xOffset = RANDOM.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int zOffset = RANDOM.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int y = OPTIMAL_OLD_Y;

            BlockPos testPos = new BlockPos(
                playerPos.m_123341_() + xOffset,
                y,
                playerPos.m_123343_() + zOffset
            );

            if (isValidCaveSpot(testPos, level)) {
                return testPos;
            }
        }

        return null;
    }

    /**
     * 检查位置是否是有效的地下空洞
     */
    private static boolean isValidCaveSpot(BlockPos pos, ServerLevel level) {
        // Samples the 3×3×3 box whose bottom-centre is pos (dy 0 to 2), 27 blocks in all.
        int airBlocks = 0;
        int stoneBlocks = 0;

        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos checkPos = pos.m_7918_(dx, dy, dz);
                    // The else-if counts each block at most once, so a block that passes both
                    // checks counts only toward airBlocks.
                    if (level.m_8055_(checkPos).m_60795_()) {
                        airBlocks++;
                    } else if (level.m_8055_(checkPos).m_280296_()) {
                        stoneBlocks++;
                    }
                }
            }
        }

        // Both counts must reach 10, so at most 7 of the 27 blocks may match neither test. For
        // example, 12 and 11 passes, while 15 and 9 fails.
        return airBlocks >= 10 && stoneBlocks >= 10;
    }

    /**
     * 生成废弃矿道
     */
    private static void generateStripMine(BlockPos center, ServerLevel level, int mineLength) {
        // Uniform choice among four directions; every later step uses this same direction, so the
        // whole layout runs along one axis.
        Direction[] directions = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
        Direction mainDirection = directions[RANDOM.nextInt(directions.length)];

        // 1. 建造主矿道
        clearMainTunnel(center, mainDirection, level, mineLength);

        // 2. 建造分支
        createBranches(center, mainDirection, level, mineLength);

        // 3. 长矿道铺铁轨
        if (mineLength >= 50 && RANDOM.nextBoolean()) {
            // Only lengths of 50 or more qualify, and then on a coin flip. It runs after the
            // tunnel and branches, so its block checks read what those steps wrote.
            placeRails(center, mainDirection, level, mineLength);
        }

        // 4. 矿道入口/沿途放火炬
        if (mineLength >= 30) {
            // Runs after rails, so where a rail was set the torch check reads the rail block at
            // that position.
            placeTorches(center, mainDirection, level, mineLength);
        }

        // 5. 放置废弃物品
        placeAbandonedItems(center, mainDirection, level, mineLength);
    }

    /**
     * 挖出主矿道
     */
    private static void clearMainTunnel(BlockPos start, Direction direction, ServerLevel level, int length) {
        // Walks offsets 0 to length-1 from start; length 20 visits 20 positions, with up to 6
        // cross-section blocks and 1 floor block rewritten at each.
        for (int i = 0; i < length; i++) {
            BlockPos pos = start.m_5484_(direction, i);

            for (int dy = 0; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    // Two rows (dy 0 and 1) times three columns stepped -1, 0, 1 along
                    // direction.m_122427_() give a 3-wide, 2-high cross-section centred on the
                    // path.
                    BlockPos clearPos = pos.m_6630_(dy).m_5484_(direction.m_122427_(), dx);
                    if (!level.m_8055_(clearPos).m_60795_()) {
                        level.m_7731_(clearPos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }

            // Only the block under the centre column is replaced; the side columns keep whatever
            // floor they had. Each replaced floor block has a 15% chance of Blocks.f_49994_
            // instead of Blocks.f_50652_.
            if (!level.m_8055_(pos.m_7495_()).m_60795_()) {
                level.m_7731_(pos.m_7495_(), RANDOM.nextDouble() < 0.15 ? Blocks.f_49994_.m_49966_() : Blocks.f_50652_.m_49966_(), 3);
            }
        }
    }

    /**
     * 创建分支
     */
    private static void createBranches(BlockPos center, Direction mainDirection, ServerLevel level, int mineLength) {
        int branchCount;
        if (mineLength < 15) {
            // Branch counts per band: under 15 gives 0–1, 15–39 gives 1–3, 40–79 gives 3–6, and 80
            // or more gives 6–12.
            branchCount = RANDOM.nextInt(2);
        } else if (mineLength < 40) {
            branchCount = 1 + RANDOM.nextInt(3);
        } else if (mineLength < 80) {
            branchCount = 3 + RANDOM.nextInt(4);
        } else {
            branchCount = 6 + RANDOM.nextInt(7);
        }

        for (int i = 0; i < branchCount; i++) {
            // For lengths of 6 or more this yields 2 to length-2; for length 20, 2 + nextInt(17)
            // gives 2–18. Math.max(3, …) keeps the bound positive for short mines: length 4 gives
            // 2–4, and 4 is clamped below to 2.
            int position = 2 + RANDOM.nextInt(Math.max(3, mineLength - 3));
            if (position >= mineLength) {
                position = mineLength - 2;
            }

            // Each branch independently picks one of the two rotations of the main direction.
            // Branches can share a start position or overlap, which only clears the same blocks
            // again.
            Direction branchDir = RANDOM.nextBoolean()
                ? mainDirection.m_122427_()
                : mainDirection.m_122428_();

            int branchLength;
            if (mineLength < 15) {
                // Branch lengths per band: 3–8, 5–19, 8–32 and 12–61.
                branchLength = 3 + RANDOM.nextInt(6);
            } else if (mineLength < 40) {
                branchLength = 5 + RANDOM.nextInt(15);
            } else if (mineLength < 80) {
                branchLength = 8 + RANDOM.nextInt(25);
            } else {
                branchLength = 12 + RANDOM.nextInt(50);
            }

            // The branch starts on the main tunnel's centre line at that offset, so its first step
            // lies inside the main tunnel.
            createBranch(center.m_5484_(mainDirection, position), branchDir, level, branchLength);
        }
    }

    /**
     * 创建单个分支
     */
    private static void createBranch(BlockPos start, Direction direction, ServerLevel level, int length) {
        // One block wide and two high; unlike the main tunnel, the floor is always
        // Blocks.f_50652_, with no 15% variant.
        for (int i = 0; i < length; i++) {
            BlockPos pos = start.m_5484_(direction, i);

            for (int dy = 0; dy <= 1; dy++) {
                if (!level.m_8055_(pos.m_6630_(dy)).m_60795_()) {
                    level.m_7731_(pos.m_6630_(dy), Blocks.f_50016_.m_49966_(), 3);
                }
            }

            if (!level.m_8055_(pos.m_7495_()).m_60795_()) {
                level.m_7731_(pos.m_7495_(), Blocks.f_50652_.m_49966_(), 3);
            }
        }
    }

    /**
     * 在矿道入口/沿途放火炬
     */
    private static void placeTorches(BlockPos center, Direction mainDirection, ServerLevel level, int mineLength) {
        // The base spacing of 6–13 is fixed for the whole run, and each step adds a fresh 0–4.
        // With a base of 8 on length 30, torches may land at 8, then somewhere in 16–20, and so
        // on, always stopping before mineLength-1.
        int torchInterval = 6 + RANDOM.nextInt(8);

        for (int i = torchInterval; i < mineLength - 1; i += torchInterval + RANDOM.nextInt(5)) {
            BlockPos torchPos = center.m_5484_(mainDirection, i);

            // A torch is set only where the tunnel position passes m_60795_ and the block below
            // passes m_280296_; otherwise that spot is skipped, not moved.
            if (level.m_8055_(torchPos).m_60795_() &&
                level.m_8055_(torchPos.m_7495_()).m_280296_()) {
                level.m_7731_(torchPos, Blocks.f_50081_.m_49966_(), 3);
            }
        }
    }

    /**
     * 长矿道铺铁轨
     */
    private static void placeRails(BlockPos center, Direction mainDirection, ServerLevel level, int mineLength) {
        // Rails begin 1–3 blocks in. The end is pulled back by up to a fifth of the length: for
        // length 60, nextInt(12) puts railEnd at 48–59. Math.max(1, …) keeps nextInt valid even
        // for lengths below 5.
        int railStart = 1 + RANDOM.nextInt(3);
        int railEnd = mineLength - 1 - RANDOM.nextInt(Math.max(1, mineLength / 5));

        for (int i = railStart; i < railEnd; i++) {
            // Each position is rolled on its own at 80%, so a rail line has random gaps even where
            // the block checks pass.
            if (RANDOM.nextDouble() < 0.8) {
                BlockPos pos = center.m_5484_(mainDirection, i);
                if (level.m_8055_(pos).m_60795_() &&
                    level.m_8055_(pos.m_7495_()).m_280296_()) {
                    level.m_7731_(pos, Blocks.f_50156_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * 放置废弃物品和营地
     */
    private static void placeAbandonedItems(BlockPos center, Direction mainDirection, ServerLevel level, int mineLength) {
        // Offset 2 from the centre, clamped to length-1. Lengths from generateMineLength are at
        // least 4, so through attemptSpawn this is always 2.
        int campPosition = Math.min(2, mineLength - 1);
        BlockPos campCenter = center.m_5484_(mainDirection, campPosition);

        // The three camp blocks sit in a row across the tunnel: this one on the m_122427_ side,
        // the furnace block in the centre and the chest on the m_122428_ side.
        level.m_7731_(campCenter.m_121945_(mainDirection.m_122427_()), Blocks.f_50091_.m_49966_(), 3);

        // 熔炉和箱子
        level.m_7731_(campCenter, Blocks.f_50094_.m_49966_(), 3);

        BlockPos chestPos = campCenter.m_121945_(mainDirection.m_122428_());
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_()
            .m_61124_(ChestBlock.f_51479_, ChestType.SINGLE), 3);

        // Read after the block was set, so the lookup returns the block entity of the newly placed
        // block. The instanceof guard skips filling if that position holds no furnace entity.
        BlockEntity furnaceEntity = level.m_7702_(campCenter);
        if (furnaceEntity instanceof FurnaceBlockEntity furnace) {
            // Slot 1 receives 2–53 of Items.f_42413_, and slot 0 receives 1–7 of one of two items
            // chosen by coin flip.
            furnace.m_6836_(1, new ItemStack(Items.f_42413_, 2 + RANDOM.nextInt(52)));
            Item fuelItem = RANDOM.nextBoolean() ? Items.f_41834_ : Items.f_41833_;
            furnace.m_6836_(0, new ItemStack(fuelItem, 1 + RANDOM.nextInt(7)));
        }

        BlockEntity chestEntity = level.m_7702_(chestPos);
        if (chestEntity instanceof ChestBlockEntity chest) {
            // The chest's loot tier is chosen from the same mineLength that sized the tunnel.
            populateChest(chest, mineLength);
        }

        LOGGER.info("watch.jar: Abandoned strip mine fully generated, length={}", mineLength);
    }

    /**
     * 根据矿道规模填充箱子
     */
    private static void populateChest(ChestBlockEntity chest, int mineLength) {
        List<ItemStack> loot = generateLoot(mineLength);

        // Shuffling indices 0–26 gives each stack a distinct random slot, so no stack overwrites
        // another.
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            slots.add(i);
        }

        Collections.shuffle(slots, RANDOM);

        // Stacks beyond 27 would be dropped, but the largest tier of generateLoot adds at most 26,
        // so every generated stack is placed.
        for (int i = 0; i < Math.min(loot.size(), 27); i++) {
            int slot = slots.get(i);
            // Assigns the stack to the slot, replacing whatever that slot held.
            chest.m_6836_(slot, loot.get(i));
        }
    }

    /**
     * 根据矿道规模生成战利品 —— 大规模重度开发的矿道战利品极为丰厚
     */
    private static List<ItemStack> generateLoot(int mineLength) {
        // Tier boundaries 15, 40, 80 and 150 match the bands of generateMineLength, so each length
        // band maps to exactly one tier. Every conditional line draws its own roll, and its count
        // roll happens only when that roll passes. The same item can appear as several separate
        // stacks.
        List<ItemStack> loot = new ArrayList<>();

        if (mineLength < 15) {
            // 小矿道：基础物资
            loot.add(new ItemStack(Items.f_42594_, 12 + RANDOM.nextInt(36)));
            // The smallest tier gives 2 guaranteed stacks plus 10 independent chances, so 2 to 12
            // stacks.
            if (RANDOM.nextBoolean()) loot.add(new ItemStack(Items.f_42594_, 8 + RANDOM.nextInt(20)));
            loot.add(new ItemStack(Items.f_42398_, 2 + RANDOM.nextInt(12)));
            if (RANDOM.nextDouble() < 0.5) loot.add(new ItemStack(Items.f_41832_, 4 + RANDOM.nextInt(12)));
            if (RANDOM.nextDouble() < 0.4) loot.add(new ItemStack(Items.f_42329_, 4 + RANDOM.nextInt(16)));
            if (RANDOM.nextDouble() < 0.35) loot.add(new ItemStack(Items.f_42413_, 1 + RANDOM.nextInt(3)));
            if (RANDOM.nextDouble() < 0.3) loot.add(damagedItem(Items.f_42422_, 59));
            if (RANDOM.nextDouble() < 0.2) loot.add(new ItemStack(Items.f_42401_, 1 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.15) loot.add(new ItemStack(Items.f_42500_, 1 + RANDOM.nextInt(3)));
            if (RANDOM.nextDouble() < 0.12) loot.add(damagedItem(Items.f_42427_, 131));
            if (RANDOM.nextDouble() < 0.08) loot.add(new ItemStack(Items.f_42484_, 1 + RANDOM.nextInt(3)));
            if (RANDOM.nextDouble() < 0.05) loot.add(new ItemStack(Items.f_42749_, 1 + RANDOM.nextInt(3)));

        } else if (mineLength < 40) {
            // 中等矿道：大量资源 + 工具升级
            loot.add(new ItemStack(Items.f_42594_, 20 + RANDOM.nextInt(36)));
            // This tier gives 2 guaranteed stacks plus 13 chances, so 2 to 15 stacks.
            loot.add(new ItemStack(Items.f_42413_, 2 + RANDOM.nextInt(8)));
            if (RANDOM.nextBoolean()) loot.add(new ItemStack(Items.f_42594_, 8 + RANDOM.nextInt(24)));
            if (RANDOM.nextBoolean()) loot.add(new ItemStack(Items.f_42398_, 4 + RANDOM.nextInt(10)));
            if (RANDOM.nextDouble() < 0.55) loot.add(damagedItem(Items.f_42427_, 131));
            if (RANDOM.nextDouble() < 0.45) loot.add(new ItemStack(Items.f_41832_, 6 + RANDOM.nextInt(18)));
            if (RANDOM.nextDouble() < 0.4) loot.add(new ItemStack(Items.f_42000_, 4 + RANDOM.nextInt(12)));
            if (RANDOM.nextDouble() < 0.35) loot.add(new ItemStack(Items.f_151050_, 1 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.25) loot.add(new ItemStack(Items.f_42406_, 1 + RANDOM.nextInt(3)));
            if (RANDOM.nextDouble() < 0.2) loot.add(new ItemStack(Items.f_42749_, 2 + RANDOM.nextInt(6)));
            if (RANDOM.nextDouble() < 0.15) loot.add(new ItemStack(Items.f_42409_));
            if (RANDOM.nextDouble() < 0.12) loot.add(damagedItem(Items.f_42385_, 250));
            if (RANDOM.nextDouble() < 0.1) loot.add(new ItemStack(Items.f_42446_));
            if (RANDOM.nextDouble() < 0.08) loot.add(new ItemStack(Items.f_42416_, 1 + RANDOM.nextInt(2)));
            if (RANDOM.nextDouble() < 0.05) loot.add(new ItemStack(Items.f_42534_, 1 + RANDOM.nextInt(4)));

        } else if (mineLength < 80) {
            // 大矿道：丰厚铁器 + 基础装备
            loot.add(new ItemStack(Items.f_42413_, 4 + RANDOM.nextInt(12)));
            // This tier gives 2 guaranteed stacks plus 18 chances, so 2 to 20 stacks.
            loot.add(new ItemStack(Items.f_151050_, 2 + RANDOM.nextInt(8)));
            if (RANDOM.nextBoolean()) loot.add(new ItemStack(Items.f_42594_, 16 + RANDOM.nextInt(32)));
            if (RANDOM.nextBoolean()) loot.add(damagedItem(Items.f_42385_, 250));
            if (RANDOM.nextDouble() < 0.65) loot.add(new ItemStack(Items.f_42416_, 1 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.55) loot.add(new ItemStack(Items.f_42000_, 8 + RANDOM.nextInt(16)));
            if (RANDOM.nextDouble() < 0.5) loot.add(new ItemStack(Items.f_42534_, 2 + RANDOM.nextInt(10)));
            if (RANDOM.nextDouble() < 0.45) loot.add(new ItemStack(Items.f_42406_, 1 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.4) loot.add(new ItemStack(Items.f_151053_, 1 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.35) loot.add(new ItemStack(Items.f_41834_, 1 + RANDOM.nextInt(5)));
            if (RANDOM.nextDouble() < 0.3) loot.add(new ItemStack(Items.f_42451_, 2 + RANDOM.nextInt(10)));
            if (RANDOM.nextDouble() < 0.25) loot.add(new ItemStack(Items.f_42587_, 2 + RANDOM.nextInt(6)));
            if (RANDOM.nextDouble() < 0.2) loot.add(new ItemStack(Items.f_42410_, 1 + RANDOM.nextInt(3)));
            if (RANDOM.nextDouble() < 0.18) loot.add(new ItemStack(Items.f_41833_, 1 + RANDOM.nextInt(3)));
            if (RANDOM.nextDouble() < 0.15) loot.add(new ItemStack(Items.f_42446_));
            if (RANDOM.nextDouble() < 0.12) loot.add(damagedItem(Items.f_42427_, 131));
            if (RANDOM.nextDouble() < 0.1) loot.add(new ItemStack(Items.f_42415_, 1));
            if (RANDOM.nextDouble() < 0.08) loot.add(new ItemStack(Items.f_41964_, 4 + RANDOM.nextInt(12)));
            if (RANDOM.nextDouble() < 0.06) loot.add(new ItemStack(Items.f_42415_, 1 + RANDOM.nextInt(2)));
            if (RANDOM.nextDouble() < 0.04) loot.add(new ItemStack(Items.f_42449_));

        } else if (mineLength < 150) {
            // 超长矿道：高级物资 + 完整装备
            loot.add(new ItemStack(Items.f_42413_, 6 + RANDOM.nextInt(16)));
            // This tier gives 3 guaranteed stacks plus 19 chances, so 3 to 22 stacks.
            loot.add(new ItemStack(Items.f_151050_, 4 + RANDOM.nextInt(10)));
            loot.add(new ItemStack(Items.f_42416_, 2 + RANDOM.nextInt(6)));
            if (RANDOM.nextBoolean()) loot.add(damagedItem(Items.f_42385_, 250));
            if (RANDOM.nextBoolean()) loot.add(new ItemStack(Items.f_41834_, 2 + RANDOM.nextInt(6)));
            if (RANDOM.nextDouble() < 0.7) loot.add(new ItemStack(Items.f_42000_, 10 + RANDOM.nextInt(22)));
            if (RANDOM.nextDouble() < 0.65) loot.add(new ItemStack(Items.f_151053_, 2 + RANDOM.nextInt(6)));
            if (RANDOM.nextDouble() < 0.6) loot.add(new ItemStack(Items.f_41833_, 1 + RANDOM.nextInt(5)));
            if (RANDOM.nextDouble() < 0.55) loot.add(new ItemStack(Items.f_42534_, 4 + RANDOM.nextInt(12)));
            if (RANDOM.nextDouble() < 0.5) loot.add(new ItemStack(Items.f_42451_, 4 + RANDOM.nextInt(16)));
            if (RANDOM.nextDouble() < 0.45) loot.add(new ItemStack(Items.f_42415_, 1 + RANDOM.nextInt(3)));
            if (RANDOM.nextDouble() < 0.4) loot.add(new ItemStack(Items.f_42406_, 2 + RANDOM.nextInt(5)));
            if (RANDOM.nextDouble() < 0.35) loot.add(new ItemStack(Items.f_42417_, 1 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.3) loot.add(damagedItem(Items.f_42390_, 1561));
            if (RANDOM.nextDouble() < 0.25) loot.add(new ItemStack(Items.f_41964_, 8 + RANDOM.nextInt(24)));
            if (RANDOM.nextDouble() < 0.2) loot.add(new ItemStack(Items.f_42616_, 1 + RANDOM.nextInt(2)));
            if (RANDOM.nextDouble() < 0.18) loot.add(new ItemStack(Items.f_42410_, 2 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.15) loot.add(new ItemStack(Items.f_42446_));
            if (RANDOM.nextDouble() < 0.12) loot.add(new ItemStack(Items.f_42449_));
            if (RANDOM.nextDouble() < 0.1) loot.add(new ItemStack(Items.f_42415_, 2 + RANDOM.nextInt(3)));
            if (RANDOM.nextDouble() < 0.06) loot.add(new ItemStack(Items.f_42436_));
            if (RANDOM.nextDouble() < 0.04) loot.add(new ItemStack(Items.f_42656_));

        } else {
            // 极长矿道：传奇宝藏级别的废弃资源
            loot.add(new ItemStack(Items.f_42413_, 10 + RANDOM.nextInt(20)));
            // The top tier gives 4 guaranteed stacks plus 22 chances, so 4 to 26 stacks, one short
            // of the 27 chest slots.
            loot.add(new ItemStack(Items.f_151050_, 6 + RANDOM.nextInt(14)));
            loot.add(new ItemStack(Items.f_42416_, 3 + RANDOM.nextInt(8)));
            loot.add(new ItemStack(Items.f_41834_, 3 + RANDOM.nextInt(8)));
            if (RANDOM.nextBoolean()) loot.add(damagedItem(Items.f_42385_, 250));
            if (RANDOM.nextBoolean()) loot.add(new ItemStack(Items.f_41833_, 2 + RANDOM.nextInt(6)));
            if (RANDOM.nextDouble() < 0.8) loot.add(new ItemStack(Items.f_42000_, 12 + RANDOM.nextInt(32)));
            if (RANDOM.nextDouble() < 0.75) loot.add(new ItemStack(Items.f_151053_, 3 + RANDOM.nextInt(8)));
            if (RANDOM.nextDouble() < 0.7) loot.add(new ItemStack(Items.f_42417_, 2 + RANDOM.nextInt(5)));
            if (RANDOM.nextDouble() < 0.7) loot.add(new ItemStack(Items.f_42534_, 6 + RANDOM.nextInt(16)));
            if (RANDOM.nextDouble() < 0.65) loot.add(new ItemStack(Items.f_42451_, 6 + RANDOM.nextInt(20)));
            if (RANDOM.nextDouble() < 0.6) loot.add(new ItemStack(Items.f_42415_, 2 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.55) loot.add(new ItemStack(Items.f_41964_, 16 + RANDOM.nextInt(32)));
            if (RANDOM.nextDouble() < 0.5) loot.add(new ItemStack(Items.f_42406_, 3 + RANDOM.nextInt(6)));
            if (RANDOM.nextDouble() < 0.45) loot.add(damagedItem(Items.f_42390_, 1561));
            if (RANDOM.nextDouble() < 0.4) loot.add(new ItemStack(Items.f_42616_, 1 + RANDOM.nextInt(3)));
            if (RANDOM.nextDouble() < 0.35) loot.add(new ItemStack(Items.f_42410_, 2 + RANDOM.nextInt(5)));
            if (RANDOM.nextDouble() < 0.3) loot.add(new ItemStack(Items.f_42449_, 1 + RANDOM.nextInt(3)));
            if (RANDOM.nextDouble() < 0.25) loot.add(new ItemStack(Items.f_42446_));
            if (RANDOM.nextDouble() < 0.2) loot.add(new ItemStack(Items.f_42415_, 3 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.15) loot.add(new ItemStack(Items.f_42436_));
            if (RANDOM.nextDouble() < 0.12) loot.add(new ItemStack(Items.f_42417_, 3 + RANDOM.nextInt(6)));
            if (RANDOM.nextDouble() < 0.1) loot.add(new ItemStack(Items.f_42656_));
            if (RANDOM.nextDouble() < 0.08) loot.add(new ItemStack(Items.f_42616_, 2 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.05) loot.add(new ItemStack(Items.f_42415_, 5 + RANDOM.nextInt(4)));
            if (RANDOM.nextDouble() < 0.03) loot.add(new ItemStack(Items.f_42437_));
        }

        return loot;
    }

    /**
     * 生成受损装备
     */
    private static ItemStack damagedItem(Item item, int maxDurability) {
        ItemStack stack = new ItemStack(item);
        // The value given to m_41721_ falls between 60% of maxDurability and maxDurability - 1: 59
        // gives 35–58, 250 gives 150–249, and 1561 gives 936–1560. maxDurability comes from the
        // caller rather than the item, and it must be at least 1, or nextInt receives 0 and
        // throws.
        int minDura = (int) (maxDurability * 0.6);
        stack.m_41721_(minDura + RANDOM.nextInt(maxDurability - minDura));
        return stack;
    }
}
