/*
 * Runs player actions through Host in a simulated game, such as sleeping, waking, opening
 * containers, crafting, the inventory screen and attacks, and checks what each triggered event
 * does to the server world, the client world and the logs. Most of these events fire by chance, so
 * retry() repeats an action and waits a few ticks until a condition holds, with a cap on tries.
 * fill() and contents() give containers stacks of distinct sizes and turn them into text lists, so
 * any move, swap or loss shows up when two lists are compared. Each test starts its own game with
 * TestGame.start.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.client.ClientBedVanishState;
import com.example.examplemod.network.ClientEffectDispatcher;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** Events that answer a player's action: sleeping and waking, containers, the inventory screen, hitting an animal. */
class PlayerActionEventsTest {
    /**
     * Looked up on each call, so it follows the current game.
     */
    private static ServerLevel level() {
        return Host.server.m_129783_();
    }

    /** Repeats the action (then the tick count between tries) until done; false after `tries`. */
    private static boolean retry(int tries, int ticks, Runnable action, BooleanSupplier done) {
        // Stops at the first success; the action runs again before every wait, so a try always
        // begins with the action.
        for (int i = 0; i < tries; i++) {
            action.run();
            if (TestGame.runUntil(done, ticks)) return true;
        }
        return false;
    }

    /** The first n slots (the container's size at most) as text. */
    private static List<String> contents(Container c, int n) {
        List<String> out = new ArrayList<>();
        // Capped at the container's own size, so asking for 27 slots of a smaller container never
        // reads past its end.
        for (int i = 0; i < Math.min(n, c.m_6643_()); i++) out.add(c.m_8020_(i).toString());
        return out;
    }

    private static List<String> contents(Container c) {
        // Twenty-seven slots, the size of one chest.
        return contents(c, 27);
    }

    /** Fills the first n slots with sticks of distinct counts, so any move shows. */
    private static List<String> fill(Container c, int n) {
        // Slot i gets i + 1 sticks, e.g. slot 0 holds 1 and slot 26 holds 27, so no two slots read
        // the same.
        for (int i = 0; i < n; i++) c.m_6836_(i, new ItemStack(Items.f_42398_, i + 1));
        return contents(c, n);
    }

    private static Container chest() {
        // Resolved from the player's current position on every call and cast without a check, so
        // it throws if no container is there.
        return (Container) level().m_7702_(TestGame.player().m_20183_().m_7494_().m_122012_());
    }

    @Test
    void doorNightmareMovesTheNearDoorInSleepAndPutsItBackOnWaking() {
        TestGame.start("Dora");
        BlockPos door = new BlockPos(4, 64, 0);
        level().m_7731_(door, Blocks.OAK_DOOR.m_49966_(), 3);
        // The upper half is placed separately so the door stands whole.
        level().m_7731_(door.m_7494_(), Blocks.OAK_DOOR.m_49966_().m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        // Reads the open state of the door's lower half on the server.
        BooleanSupplier open = () -> level().m_8055_(door).m_61143_(DoorBlock.f_52727_);
        assertTrue(retry(80, 32, () -> { Host.act("wake"); Host.act("sleep"); }, open)); // all but one pattern move it by tick 30
        assertTrue(Log.saw("[sound] minecraft:block.wooden_door"));
        Host.act("wake");
        assertFalse(open.getAsBoolean());
        // Waking must leave both halves closed.
        assertFalse(level().m_8055_(door.m_7494_()).m_61143_(DoorBlock.f_52727_));
        for (int round = 0; round < 3; round++) { // a sleep refused (a monster near the bed) leaves no nightmare for the next one
            Zombie zombie = EntityType.ZOMBIE.m_20615_(level());
            zombie.m_21557_(true);
            zombie.m_6034_(3, 64, 3);
            level().m_7967_(zombie);
            for (int i = 0; i < 60; i++) { Host.act("sleep"); Host.tick(); }
            // All 60 tries with a zombie nearby must be refused.
            assertFalse(TestGame.player().m_5803_());
            zombie.m_146870_();
            level().m_7731_(door, level().m_8055_(door).m_61124_(DoorBlock.f_52727_, true), 3); // the player opens it by hand
            Host.act("sleep");
            Host.tick(100);
            Host.act("wake");
            assertTrue(open.getAsBoolean(), "waking puts back no door state from the refused sleep");
            // Closed again so the next round starts from the same state as this one.
            level().m_7731_(door, level().m_8055_(door).m_61124_(DoorBlock.f_52727_, false), 3);
        }
    }

    @Test
    void bedVanishesForTheClientNearItsBedThenComesBack() {
        TestGame.start("Bea");
        ClientBedVanishState.vanished = false; // nothing left over from an earlier world
        TestGame.maxDifficulty(TestGame.player());
        // Time 18000 is night in the day cycle.
        Host.act("time 18000");
        Host.act("sleep");
        Host.act("wake");
        // Allows up to 6000 ticks for the chance to come up.
        assertTrue(TestGame.runUntil(() -> ClientBedVanishState.vanished, 6000));
        assertTrue(Log.saw("PacketBedVanish to Bea"));
        BlockPos bed = TestGame.player().m_8961_();
        assertTrue(Minecraft.m_91087_().f_91073_.m_8055_(bed).m_60795_(), "the client sees no bed");
        assertTrue(level().m_8055_(bed).m_60734_() instanceof BedBlock, "the server keeps it");
        // The bed must come back within 41 ticks.
        assertTrue(TestGame.runUntil(() -> !ClientBedVanishState.vanished, 41));
        assertTrue(Minecraft.m_91087_().f_91073_.m_8055_(bed).m_60734_() instanceof BedBlock, "it comes back");
    }

    @Test
    void wakingUpPlacesAWatchingHeadOnlyOnceInItsCooldown() {
        TestGame.start("Walt");
        TestGame.maxDifficulty(TestGame.player());
        // Sleeps and wakes up to 60 times until a head is placed; the fence it is logged with is
        // checked next.
        assertTrue(retry(60, 0, () -> { Host.act("sleep"); Host.act("wake"); }, () -> Log.saw("player_head")));
        assertTrue(Log.saw("oak_fence"));
        Log.clear();
        // Thirty more cycles inside the cooldown must place no second head.
        for (int i = 0; i < 30; i++) { Host.act("sleep"); Host.act("wake"); }
        assertFalse(Log.saw("player_head"));
    }

    @Test
    void closingAContainerRearrangesTheItemsOfAChestNearby() {
        TestGame.start("Cher");
        TestGame.maxDifficulty(TestGame.player());
        BlockPos pos = new BlockPos(2, 64, 0);
        level().m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        Container chest = (Container) level().m_7702_(pos);
        List<String> before = fill(chest, 27);
        // Crafting and then closing is the container close that can trigger the event; it is
        // repeated until the chest's order changes, up to 100 tries.
        assertTrue(retry(100, 0, () -> { Host.act("craft"); Host.act("close"); }, () -> !contents(chest).equals(before)));
        // Equal sorted lists mean the same stacks, with only their order changed.
        assertEquals(before.stream().sorted().toList(), contents(chest).stream().sorted().toList());
    }

    @Test
    void ghostChestLooksEmptyToTheClientThenReturnsEveryItem() {
        TestGame.start("Gus");
        TestGame.maxDifficulty(TestGame.player());
        Host.act("chest");
        fill(chest(), 27);
        // Holds the real contents from just before the last opening; it is an array so the lambda
        // can assign it.
        List<?>[] was = new List<?>[1];
        // Each try closes the chest, clears the log, records the contents and opens it again;
        // tries end when slot 0 on the server reads empty.
        assertTrue(retry(300, 20, () -> { Host.act("close"); Log.clear(); was[0] = contents(chest()); Host.act("chest"); },
                () -> chest().m_8020_(0).m_41619_()));
        // Finds the line sending the real first stack to Gus's open menu, then requires a later
        // line sending an empty slot 0; e.g. "slot 0 = 1 stick for Gus" followed by "slot 0 = 0
        // air for Gus".
        int shown = Log.LINES.indexOf("[slot] menu " + TestGame.player().f_36096_.f_38840_ + " slot 0 = " + was[0].get(0) + " for Gus");
        assertTrue(shown >= 0 && Log.LINES.subList(shown, Log.LINES.size()).stream().anyMatch(l -> l.contains("slot 0 = 0 air for Gus")));
        chest().m_6836_(0, new ItemStack(Items.f_42415_, 3)); // the player puts diamonds into the chest that looks empty
        Host.act("close");
        // Closing puts every original stack back in the chest.
        assertEquals(was[0], contents(chest()));
        assertTrue(contents(TestGame.player().m_150109_(), 36).contains("3 diamond"), "the diamonds go back to the player");
    }

    @Test
    void misrememberedInventorySwapsTwoSlotsOnOpeningAContainerThenRestores() {
        TestGame.start("Mia", "Mo@40,64,0", "Max@80,64,0", "Meg@120,64,0", "Mel@160,64,0", "Mud@200,64,0"); // six rolls at a time
        Host.act("time 18000");
        BlockPos pos = new BlockPos(0, 70, 0);
        level().m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        List<ServerPlayer> players = List.copyOf(Host.server.m_6846_().m_11314_());
        List<String> before = null;
        for (ServerPlayer p : players) {
            TestGame.maxDifficulty(p);
            // before ends up as the last player's list; all inventories are filled the same way,
            // so one list serves for all of them.
            before = fill(p.m_150109_(), p.m_150109_().m_6643_()); // a full inventory leaves the ghost book no slot
        }
        List<String> start = before;
        ServerPlayer[] swapped = new ServerPlayer[1];
        assertTrue(retry(16, 1200, () -> { // the first checks come after ~1100 ticks
            for (ServerPlayer p : players) {
                // Each player opens the chest; a player whose inventory differs afterwards is
                // recorded and keeps the menu open, with a later one overwriting an earlier one,
                // and the others close it.
                p.openMenu((MenuProvider) level().m_7702_(pos));
                if (!contents(p.m_150109_(), p.m_150109_().m_6643_()).equals(start)) swapped[0] = p;
                else p.closeContainer();
            }
        }, () -> swapped[0] != null));
        Container inv = swapped[0].m_150109_();
        // The same stacks when sorted: a swap, with nothing lost or added.
        assertEquals(start.stream().sorted().toList(), contents(inv, inv.m_6643_()).stream().sorted().toList());
        // The loop below stops at the first slot whose stack is unchanged, skipping any swapped
        // ones.
        int kept = 0;
        while (!contents(inv, inv.m_6643_()).get(kept).equals(start.get(kept))) kept++;
        inv.m_6836_(kept, ItemStack.f_41583_); // meanwhile the player drops a stack that was not swapped
        List<String> after = new ArrayList<>(start);
        after.set(kept, ItemStack.f_41583_.toString());
        // Must happen within 4 ticks.
        assertTrue(TestGame.runUntil(() -> contents(inv, inv.m_6643_()).equals(after), 4), "swapped back, and what was dropped stays dropped");
    }

    @Test
    void craftingResultFlashesAFakeItemToTheClientThenTheRealOne() {
        TestGame.start("Cora");
        ServerPlayer p = TestGame.player();
        TestGame.maxDifficulty(p);
        Host.act("craft");
        // Puts a real item into the server menu's result slot.
        p.f_36096_.m_38853_(0).set(new ItemStack(Items.f_42416_, 1));
        Minecraft mc = Minecraft.m_91087_();
        Container shown = mc.f_91074_.f_36096_.m_38853_(0).container; // the client's result slot
        assertTrue(TestGame.runUntil(() -> ClientEffectDispatcher.craftingFlashTicks > 0, 400));
        assertTrue(Log.saw("PacketCraftingOutputFlash to Cora"));
        // During the flash the client's result slot is neither empty nor the real item.
        assertFalse(shown.m_8020_(0).m_41619_() || shown.m_8020_(0).m_150930_(Items.f_42416_));
        // A drawn element carrying the colour text #c0ffffff marks the flash in the rendered
        // frame.
        assertTrue(mc.renderFrame(1.0F).drawn.stream().anyMatch(d -> d.contains("#c0ffffff")));
        // Within 4 ticks the client shows the real item, and within 4 more the overlay is gone.
        assertTrue(TestGame.runUntil(() -> shown.m_8020_(0).m_150930_(Items.f_42416_), 4));
        assertTrue(TestGame.runUntil(() -> mc.renderFrame(1.0F).drawn.stream().noneMatch(d -> d.contains("#c0ffffff")), 4), "the flash ends");
    }

    @Test
    void openingTheInventoryCanSpawnTheInventoryEntityAndCloseTheScreen() {
        TestGame.start("Ivy");
        TestGame.maxDifficulty(TestGame.player());
        Minecraft mc = Minecraft.m_91087_();
        // Closes and reopens the inventory, one tick per try, until the inventory entity is
        // logged, up to 200 tries.
        assertTrue(retry(200, 1, () -> { Host.act("close"); Host.act("inventory"); }, () -> Log.saw("inventory_entity")));
        // The event closed the screen.
        assertEquals(null, mc.f_91080_);
        assertTrue(Log.saw("[sound] watch_jar:inventoryentity") && Log.saw("InventoryEntityClosePacket to Ivy"));
        Host.act("inventory"); // blocked for a second
        assertEquals(null, mc.f_91080_);
        Host.act("logout Ivy"); // leaving lifts the block
        Host.act("login Ivy");
        Host.act("inventory");
        assertTrue(mc.f_91080_ instanceof InventoryScreen);
        Log.clear();
        for (int i = 0; i < 200; i++) { Host.act("close"); Host.act("inventory"); Host.tick(); }
        assertFalse(Log.saw("[entity+] watch_jar:inventory_entity"), "no second one while the event's lock holds");
    }

    @Test
    void hittingAnAnimalCursesThePlayerUntilItReachesThem() {
        TestGame.start("Vic");
        ServerPlayer p = TestGame.player();
        TestGame.maxDifficulty(p);
        Cow[] cow = new Cow[1];
        // Spawns a new cow 4 blocks along +x of the player whenever no live cow exists, then
        // attacks, so every try has a target.
        Runnable attack = () -> {
            if (cow[0] == null || !cow[0].m_6084_()) {
                cow[0] = EntityType.f_20557_.m_20615_(level());
                cow[0].m_6034_(p.m_20185_() + 4, 64, p.m_20189_());
                level().m_7967_(cow[0]);
            }
            Host.act("attack");
        };
        assertFalse(retry(8, 0, attack, () -> p.m_21023_(MobEffects.BLINDNESS))); // not in the first 5 minutes of play
        // Ticks the stored playtime data directly until it reports activated, instead of playing
        // through the first minutes.
        var playtime = VengefulAnimalCurseSystem.VengefulAnimalPlaytimeData.get(level());
        while (!playtime.isActivated()) playtime.tick();
        assertTrue(retry(60, 0, attack, () -> p.m_21023_(MobEffects.BLINDNESS)));
        assertTrue(p.m_21023_(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(Log.saw("watch_jar:curse"));
        Host.act("kill"); // the cursed animal can't be hurt
        assertTrue(cow[0].m_6084_());
        // With no further attacks, the cow must stop being alive within 40 ticks, and the curse
        // effects and the curse sound must end with it.
        assertTrue(TestGame.runUntil(() -> !cow[0].m_6084_(), 40));
        assertFalse(p.m_21023_(MobEffects.BLINDNESS));
        assertFalse(p.m_21023_(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(Log.saw("stop watch_jar:curse"));
        // Curses the player once more so that the logout can be checked.
        assertTrue(retry(60, 0, attack, () -> p.m_21023_(MobEffects.BLINDNESS)));
        Host.act("logout Vic"); // leaving while cursed: no curse left on coming back
        Host.tick();
        // A new player object is returned after logging back in, and the effect checks are made on
        // it.
        ServerPlayer back = Host.login("Vic");
        assertFalse(back.m_21023_(MobEffects.BLINDNESS));
        assertFalse(back.m_21023_(MobEffects.MOVEMENT_SLOWDOWN));
        assertFalse(cow[0].isInvulnerableTo(back.damageSources().playerAttack(back)) || cow[0].noPhysics, "the animal is an animal again");
    }
}
