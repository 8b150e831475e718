/*
 * Integration tests for events that place blocks in the server level near a player; carve shapes
 * the caves or pits first. Each test polls the block log through placed for the first block turned
 * into the expected id. It then checks where that block stands relative to the player, and what
 * surrounds or fills it. Some tests add surface players far away to show the build appears only
 * near the player underground. carve clears the log, so placed parses only the changes that follow
 * it.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** Per-player timed events that build something in the server level (ladders, a crafting table, a furnace, a dirt tower, a strip mine); caves are carved by hand. */
class WorldBuildEventsTest {
    private static ServerLevel level() {
        return Host.server.m_129783_();
    }

    /** Logs these players in at max difficulty, at night (shorter intervals); the first is the client's. */
    private static void start(String... players) {
        TestGame.start(players);
        // A name may carry a position after @; only the part before it names the player.
        for (String p : players) TestGame.maxDifficulty(Host.player(p.split("@")[0]));
        Host.act("time 13000");
    }

    /** Air in the box around (cx, cz) within r, from y0 to y1, except where keep says. */
    private static void carve(int cx, int cz, int r, int y0, int y1, Predicate<BlockPos> keep) {
        // The box is inclusive on every side, so r 26 spans 53 columns along both x and z.
        for (int x = cx - r; x <= cx + r; x++)
            for (int z = cz - r; z <= cz + r; z++)
                for (int y = y0; y <= y1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Flag 3 updates neighbours and sends the change to clients; positions that
                    // keep accepts are left as they are.
                    if (!keep.test(pos)) level().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
        // Clears the log so placed only sees what happens after the carving.
        Log.clear();
    }

    /** Where the log first shows a block turning into this one ("[block] minecraft:overworld x,y,z: a -> id..."), or null. */
    private static BlockPos placed(String id) {
        // Locks Log.LINES while scanning; the first matching line in log order wins.
        synchronized (Log.LINES) {
            for (String l : Log.LINES) {
                if (!l.startsWith("[block] ") || !l.contains("-> " + id)) continue;
                // Token 2 holds the position. In "[block] minecraft:overworld 3,64,-7:
                // minecraft:air -> minecraft:ladder" it is "3,64,-7:", which loses its colon and
                // splits into 3, 64 and -7.
                String[] xyz = l.split(" ")[2].replace(":", "").split(",");
                return new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
            }
        }
        return null;
    }

    private static BlockPos runUntilPlaced(String id, int maxTicks) {
        // Fails with the id in the message if nothing is placed within maxTicks; otherwise the
        // position is read again from the log.
        assertTrue(TestGame.runUntil(() -> placed(id) != null, maxTicks), id + " is built");
        return placed(id);
    }

    private static boolean is(BlockPos pos, Block block) {
        return level().m_8055_(pos).m_60713_(block);
    }

    private static int horizontalDistance(BlockPos a, int x, int z) {
        // Rounded Euclidean distance over x and z only; for example, a block at (3, y, 4) measured
        // from (0, 0) gives 5.
        return (int) Math.round(Math.sqrt((a.m_123341_() - x) * (a.m_123341_() - x) + (a.m_123343_() - z) * (a.m_123343_() - z)));
    }

    @Test
    void ladderShaftHangsOnAWallUndergroundOnly() {
        // A tall cave around the player (y 30) and a pit under each surface player, split by walls every third row
        start("Climber@0.5,30,0.5", "Sky1@200.5,64,0.5", "Sky2@-200.5,64,0.5");
        // Leaves stone at every z divisible by 3, making walls two open rows apart from y 14 to 32
        // around the player at y 30.
        carve(0, 0, 26, 14, 32, p -> Math.floorMod(p.m_123343_(), 3) == 0);
        // The pits under the surface players run from y 45 to 63, just under their feet at 64,
        // with the same walls.
        for (int x : new int[] {200, -200}) carve(x, 0, 26, 45, 63, p -> Math.floorMod(p.m_123343_(), 3) == 0);
        BlockPos top = runUntilPlaced("minecraft:ladder", 150000);
        assertTrue(horizontalDistance(top, 0, 0) <= 26, "built in the cave of the player underground, not in a pit: " + top);
        int length = 0;
        // Walks down from the top while the block is a ladder, counting each one.
        for (BlockPos p = top; is(p, Blocks.f_50155_); p = p.m_7495_(), length++) {
            Direction facing = level().m_8055_(p).m_61143_(LadderBlock.f_54337_);
            // The neighbour opposite each ladder's facing must pass the check the message calls a
            // wall.
            assertTrue(level().m_8055_(p.m_121945_(facing.m_122424_())).m_280296_(), "each ladder hangs on the wall");
        }
        assertTrue(length >= 8 && length <= 20, "8 to 20 ladders down: " + length);
    }

    @Test
    void craftingTableStandsOnACaveFloorUndergroundOnly() {
        start("Digger@0.5,30,0.5", "Sun1@200.5,64,0.5", "Sun2@-200.5,64,0.5", "Sun3@0.5,64,200.5");
        // An open cave from y 26 to 33 with no walls, so its floor is at y 25 and a table standing
        // on it sits at 26.
        carve(0, 0, 26, 26, 33, p -> false);
        BlockPos table = runUntilPlaced("minecraft:crafting_table", 150000);
        int d = horizontalDistance(table, 0, 0);
        // Between 4 and 26 blocks from the player, inside the carved radius.
        assertTrue(d >= 4 && d <= 26 && table.m_123342_() == 26, "on the cave floor near the player underground: " + table);
        assertTrue(level().m_8055_(table.m_7495_()).m_280296_());
    }

    @Test
    void creepyFurnaceAppearsOnTheGroundWithSomethingCooking() {
        start("Cook");
        BlockPos pos = runUntilPlaced("minecraft:furnace", 150000);
        int d = horizontalDistance(pos, 0, 0);
        // y 64 sits on the ground at 63.
        assertTrue(d >= 9 && d <= 31 && pos.m_123342_() == 64, "on the ground 10 to 30 blocks away: " + pos);
        Container furnace = (Container) level().m_7702_(pos);
        // Slot 0 and slot 1 must hold the items the message names.
        assertTrue(furnace.m_8020_(0).m_150930_(Items.f_42485_) && furnace.m_8020_(1).m_150930_(Items.f_42413_), "porkchops on coal");
    }

    @Test
    void dirtTowerRisesOffCameraAndGoesOnlyOnceSeenThenLeft() {
        start("Hiker");
        // The first dirt placed is the tower's base.
        BlockPos base = runUntilPlaced("minecraft:dirt", 80000);
        // Every block from the base up to base + 119 must be dirt.
        for (int y = 0; y < 120; y++) assertTrue(is(base.m_6630_(y), Blocks.f_50493_), "a 120-block dirt tower");
        Host.tick(100);
        assertTrue(is(base, Blocks.f_50493_), "never seen: it stays");
        // Yaw towards the base from the player at x and z 0.5, with 0 facing +z. For example, a
        // base at (0, 20) gives atan2(0.5, 19.5), about 1.5 degrees.
        double yaw = Math.toDegrees(Math.atan2(-(base.m_123341_() - 0.5), base.m_123343_() - 0.5));
        Host.act("look " + yaw + " 0");
        Host.tick(100);
        // Turning 180 degrees puts the tower behind the player, so it is no longer watched.
        Host.act("look " + (yaw + 180) + " 0");
        assertTrue(is(base, Blocks.f_50493_), "still there while watched");
        assertTrue(TestGame.runUntil(() -> !is(base, Blocks.f_50493_), 400000), "gone 3 s after nobody looks");
        // The top block, base + 119, must be gone as well.
        assertFalse(is(base.m_6630_(119), Blocks.f_50493_));
        TestGame.travel(TestGame.player(), Level.f_46429_, 0.5, 4, 0.5); // a hiker in the nether gets it there
        // Cleared so placed finds the nether tower and not the first one.
        Log.clear();
        BlockPos there = runUntilPlaced("minecraft:dirt", 80000);
        // The log line must name the nether dimension together with the same position.
        assertTrue(Log.saw("[block] minecraft:the_nether " + there.m_123341_() + "," + there.m_123342_() + "," + there.m_123343_()), "in the nether: " + there);
    }

    @Test
    void abandonedStripMineIsDugNearAPlayerUnderground() {
        // Old caves at y 11: stone floor, air above, every other column open at y 13; also under the surface player
        start("Miner@0.5,12,0.5", "Sun@300.5,64,0.5", "Sun2@-300.5,64,0.5");
        // Each box spans y 12 and 13 within 25. At y 13, odd x columns keep their block and even
        // ones are opened; x % 2 != 0 also holds for negative odd x, since -1 % 2 is -1.
        for (int x : new int[] {0, 300, -300}) carve(x, 0, 25, 12, 13, p -> p.m_123342_() == 13 && p.m_123341_() % 2 != 0);
        BlockPos chest = runUntilPlaced("minecraft:chest", 80000);
        // Within 40 blocks of the miner and at y 11, the floor level of the old caves.
        assertTrue(horizontalDistance(chest, 0, 0) <= 40 && chest.m_123342_() == 11, "dug near the miner: " + chest);
        Container loot = (Container) level().m_7702_(chest);
        int stacks = 0;
        // Counts non-empty slots across the whole container.
        for (int i = 0; i < loot.m_6643_(); i++) if (!loot.m_8020_(i).m_41619_()) stacks++;
        assertTrue(stacks >= 2, "the chest holds what the miners left");
        int furnaces = 0;
        // Exactly one of the four horizontal neighbours must be the block the message calls a
        // furnace.
        for (Direction d : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST})
            if (is(chest.m_121945_(d), Blocks.f_50094_)) furnaces++;
        assertEquals(1, furnaces, "a furnace beside the chest");
    }
}
