/*
 * Drives four per-player events through TestGame and Host, advancing ticks with Host.tick,
 * TestGame.runUntil or an event data's own tick() until the event fires, then checking the
 * server's level against what the client holds or logs. Three of the tests raise difficulty with
 * TestGame.maxDifficulty first. Results are read from shared statics: Log.LINES and the fields of
 * ClientWatcherTabState and WatcherTabOverlay.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.client.ClientWatcherTabState;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** Per-player timed world events: the ghost book, plants vanishing for the client, a sound from nowhere, and the watcher who joins the game. */
class WorldEventsTest {
    private static ServerLevel level() {
        return Host.server.m_129783_();
    }

    /**
     * First of slots 0 to 8 holding Items.f_42615_, or -1 when none does.
     */
    private static int bookSlot(ServerPlayer p) {
        for (int i = 0; i < 9; i++) if (p.m_150109_().m_8020_(i).m_150930_(Items.f_42615_)) return i;
        return -1;
    }

    @Test
    void ghostBookOpensOnUseAndVanishesWhenTheReaderWalksAway() {
        TestGame.start("Reader");
        ServerPlayer p = TestGame.player();
        TestGame.maxDifficulty(p);
        Host.act("time 13000");
        assertTrue(TestGame.runUntil(() -> bookSlot(p) >= 0, 80000), "a ghost book appears in the hotbar");
        // Emptying the slot makes the next runUntil wait for a new book, not the one just found.
        p.m_150109_().m_6836_(bookSlot(p), ItemStack.f_41583_); // dropped unread
        assertTrue(TestGame.runUntil(() -> bookSlot(p) >= 0, 80000), "another one comes");
        p.m_150109_().selected = bookSlot(p);
        Host.act("close");
        Host.act("useitem");
        assertTrue(TestGame.runUntilSeen("opened BookViewScreen page 1: \"Something was here.\"", 200));
        // At 20 ticks a second this move comes 1 s after the book opened, inside the grace; the
        // next move comes at 70 ticks, 3.5 s.
        Host.tick(20);
        Host.act("move 3 64 3"); // within the 3 s grace: the book stays
        Host.tick(50);
        assertTrue(bookSlot(p) >= 0);
        Host.act("move 6 64 6");
        Host.tick(2);
        assertEquals(-1, bookSlot(p), "walking away after the grace takes the book");
    }

    @Test
    void grassVanishesForTheClientOnlyThenComesBack() {
        TestGame.start("Gardener");
        BlockPos grass = new BlockPos(3, 64, 2);
        level().m_7731_(grass, Blocks.f_50034_.m_49966_(), 3);
        Host.act("place 5 64 2 minecraft:poppy"); // a flower goes with the grass
        TestGame.maxDifficulty(TestGame.player());
        // Reads the client's world copy, so it sees a block hidden for this client while the
        // server keeps it.
        Predicate<Block> client = b -> Minecraft.m_91087_().f_91073_.m_8055_(grass).m_60713_(b);
        assertTrue(TestGame.runUntil(() -> client.test(Blocks.f_50016_), 30000), "the grass vanishes for the client");
        assertTrue(Minecraft.m_91087_().f_91073_.m_8055_(new BlockPos(5, 64, 2)).m_60795_(), "and the flower");
        assertTrue(level().m_8055_(grass).m_60713_(Blocks.f_50034_), "the real block stays");
        assertTrue(Minecraft.m_91087_().f_91073_.m_8055_(grass.m_7495_()).m_60713_(Blocks.f_50440_), "only plants vanish");
        assertTrue(TestGame.runUntil(() -> client.test(Blocks.f_50034_), 401), "it comes back when the vanish ends");
    }

    @Test
    void audioDesyncPlaysASoundFromNowhere() {
        TestGame.start("Listener");
        // The loop below ticks the saved data directly until isActivated, without running the
        // game.
        AudioDesyncEvent.AudioDesyncData data = AudioDesyncEvent.AudioDesyncData.get(level());
        while (!data.isActivated()) data.tick(); // 10 minutes of play
        TestGame.maxDifficulty(TestGame.player());
        assertTrue(TestGame.runUntil(() -> Log.LINES.stream().anyMatch(WorldEventsTest::desyncSound), 40000));
    }

    private static boolean desyncSound(String line) {
        if (!line.startsWith("[sound] minecraft:") || !line.endsWith(" master (client only)")) return false; // not the zombie groan (hostile)
        // For "at 10.5,64,0.5" dx is 10 and dz 0, a squared distance of 100, inside 49 to 289, so
        // 7 to 17 blocks from x 0.5, z 0.5; 3.5,64,0.5 gives 9 and fails.
        String[] xyz = line.split(" at ")[1].split(" ")[0].split(",");
        double dx = Double.parseDouble(xyz[0]) - 0.5, dz = Double.parseDouble(xyz[2]) - 0.5;
        return dx * dx + dz * dz >= 7 * 7 && dx * dx + dz * dz <= 17 * 17;
    }

    @Test
    void fakeJoinShowsAJoinLineAndAWatcherInTheTabList() {
        TestGame.start("Steve");
        FakeJoinEvent.FakeJoinData data = FakeJoinEvent.FakeJoinData.get(level());
        // Ticks TicksUntil − 1 times, e.g. 99 for 100, so the event comes due one tick later, in
        // the Host.tick(2) after Steve logs out.
        for (int i = data.m_7176_(new CompoundTag()).m_128451_("TicksUntil"); i > 1; i--) data.tick();
        Host.act("logout Steve"); // due while nobody is online: it comes another time
        Host.tick(2);
        Host.act("login Steve");
        Host.act("login Alex@20,64,20");
        // Read again, as the missed event leaves a new count; the same loop lets Host.tick(2) fire
        // it with two players online.
        for (int i = data.m_7176_(new CompoundTag()).m_128451_("TicksUntil"); i > 1; i--) data.tick(); // 10 to 30 minutes pass
        Host.tick(2);
        String name = data.getWatcherName();
        assertTrue(Log.saw("[chat] chat to Steve (client only): " + name + " joined the game"));
        assertEquals(name, ClientWatcherTabState.fakeName);
        // realNames keeps login order: after Alex leaves, Bob is appended behind Steve, not
        // sorted.
        assertArrayEquals(new String[] {"Steve", "Alex"}, WatcherTabOverlay.realNames);
        Host.act("logout Alex"); // the tab list follows real logins and logouts
        assertArrayEquals(new String[] {"Steve"}, WatcherTabOverlay.realNames);
        Host.act("login Bob");
        assertArrayEquals(new String[] {"Steve", "Bob"}, WatcherTabOverlay.realNames);
        assertTrue(ClientWatcherTabState.watcherJoined);
        Minecraft mc = Minecraft.m_91087_();
        assertFalse(mc.renderFrame(1f).texts().contains(name), "only while Tab is held");
        Host.act("hold TAB");
        try {
            // indexOfSubList needs the three names drawn next to each other in case-insensitive
            // order, e.g. Bob, the watcher, then Steve when its name sorts between them.
            List<String> shown = Stream.of("Steve", "Bob", name).sorted(String.CASE_INSENSITIVE_ORDER).toList();
            assertTrue(Collections.indexOfSubList(mc.renderFrame(1f).texts(), shown) >= 0, "the watcher among the real names");
        } finally {
            Host.act("release TAB");
        }
        Host.act("logout Steve"); // leaving the world clears the client's watcher
        assertNull(ClientWatcherTabState.fakeName);
    }
}
