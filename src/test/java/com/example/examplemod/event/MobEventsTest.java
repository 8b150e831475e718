/*
 * Checks mob-related events in a full simulated game by steering their timers through reflection,
 * so that events which would take minutes fire within a few ticks. set() writes a private counter
 * or the level's game time, and fire() pushes a counter to a huge value on every tick until a
 * condition holds. The tests then move and turn the client's player with Host actions, add
 * entities with spawn(), and compare the server level with the client world. Log holds the packet,
 * sound and entity lines the assertions search, and Log.clear() narrows later checks to what
 * follows it.
 */
package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.client.ClientAnimalStareState;
import com.example.examplemod.entity.FamiliarEntity;
import com.example.examplemod.entity.RevenantEntity;
import com.example.examplemod.entity.UnderstudyEntity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** Per-player events with mobs: animals that stare or vanish, corrupted mobs, the understudy and the familiar. */
class MobEventsTest {
    /**
     * Starts a one-player game, raises that player to the highest difficulty and returns them.
     */
    static ServerPlayer start(String name) {
        TestGame.start(name);
        TestGame.maxDifficulty(TestGame.player());
        return TestGame.player();
    }

    /**
     * Looked up again on each call, so helpers use the level of whichever game is running now.
     */
    static ServerLevel level() {
        return Host.server.m_129783_();
    }

    /**
     * Creates the entity in the current level at height 64 and adds it; x and z are used exactly
     * as given, so callers add 0.5 to centre a mob on a block.
     */
    static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T e = type.m_20615_(level());
        e.m_6034_(x, 64, z);
        level().m_7967_(e);
        return e;
    }

    /** Sets a field of the event (its tick counter, or the level's game time) as if that much time had passed. */
    static void set(Class<?> c, Object owner, String field, Object value) {
        // Only a field declared on c itself is found, not an inherited one; owner is null for
        // static counters. A missing field or a failed access becomes an AssertionError, so the
        // test fails instead of running on with the old value.
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs, with the event's counter due at every tick, until done. */
    static boolean fire(Class<?> c, String counter, BooleanSupplier done, int maxTicks) {
        // done is checked first so the counter is not pushed again once the event has fired;
        // otherwise the counter is set to 1 << 30 (1,073,741,824) and the game ticks with the
        // event due.
        return TestGame.runUntil(() -> {
            if (done.getAsBoolean()) return true;
            set(c, null, counter, 1 << 30);
            return false;
        }, maxTicks);
    }

    /** The client's player turns to look at the middle of the entity. */
    static void lookAt(Entity e) {
        Vec3 eye = TestGame.player().m_146892_();
        double dx = e.m_20185_() - eye.f_82479_, dy = e.m_20186_() + e.m_20206_() / 2 - eye.f_82480_, dz = e.m_20189_() - eye.f_82481_;
        // Yaw is atan2(-dx, dz) and pitch is -atan2(dy, horizontal distance), both in degrees,
        // aimed at the entity's mid-height; e.g. an entity straight along +x gives yaw -90, and
        // one along +z gives yaw 0.
        Host.act("look " + Math.toDegrees(Math.atan2(-dx, dz)) + " " + -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }

    static <T extends Entity> List<T> all(Class<T> type) {
        // Scans every entity in the level on each call and keeps instances of the class,
        // subclasses included.
        return level().getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Compared with the whole name string, so a mob counts as corrupted only when its name is
     * exactly one of these.
     */
    static final List<String> CORRUPT_NAMES = List.of(".", "_", "§0.", "§k|", " ", "\\", "?", "§r");

    /** The farm animals around with one of MobNameCorruption's names, oldest first. */
    static List<Animal> corrupted() {
        return all(Animal.class).stream().filter(a -> CORRUPT_NAMES.contains(a.m_7755_().getString())).toList();
    }

    static List<String> hotbar(ServerPlayer p) {
        // The nine hotbar slots as text, e.g. "3 stick", so two lists compare both the items and
        // their order.
        return p.m_150109_().f_35974_.subList(0, 9).stream().map(ItemStack::toString).toList();
    }

    @Test
    void animalsAroundThePlayerFreezeAndStareForThirtySeconds() {
        ServerPlayer p = start("Stella");
        set(AnimalStaringEvent.class, null, "tickCounter", 0); // no natural stare before the zombie hunts
        // The cow stands 6 blocks along +x of the player, so facing the player means turning
        // toward -x.
        Cow cow = spawn(EntityType.f_20557_, 6.5, 0.5);
        cow.m_21557_(true); // held still until the stare has it
        Zombie zombie = spawn(EntityType.ZOMBIE, 0.5, 16.5);
        // The zombie, 16 blocks along +z, must target the player before any stare, so the later
        // check shows that the stare made it drop that target.
        assertTrue(TestGame.runUntil(() -> zombie.m_5448_() == p, 100));
        // Keeps the stare counter due on every tick until a stare packet to Stella is logged,
        // failing after 300 ticks.
        assertTrue(fire(AnimalStaringEvent.class, "tickCounter", () -> Log.saw("PacketAnimalStare to Stella"), 300));
        // the client turned the cow to face the player (+x to -x: yaw 90)
        LivingEntity seen = (LivingEntity) Minecraft.m_91087_().f_91073_.getEntity(cow.m_19879_());
        assertEquals(90.0F, seen.m_146908_(), 1.0F);
        assertEquals(90.0F, seen.f_20885_, 1.0F, "its head too");
        assertTrue(ClientAnimalStareState.ticksRemaining > 0);
        // Lets 100 ticks of the stare pass before the zombie is checked.
        Host.tick(100);
        assertNull(zombie.m_5448_(), "a staring monster drops its target");
        assertTrue(zombie.m_20270_(p) > 8, "and stands");
        zombie.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK); // its chunk unloads during the stare
        // The stare must still end within 520 ticks even though the zombie was removed partway
        // through it.
        assertTrue(TestGame.runUntil(() -> !AnimalStaringEvent.isStareEventActive(), 520));
        Zombie reloaded = EntityType.ZOMBIE.m_20615_(level()); // and loads again after it
        // The new zombie keeps the old UUID, so it stands for the same mob loaded again.
        reloaded.setUUID(zombie.m_20148_());
        reloaded.m_6034_(zombie.m_20185_(), 64, zombie.m_20189_());
        level().m_7967_(reloaded);
        // Cleared so the checks below see only lines logged after the stare ended.
        Log.clear();
        assertTrue(TestGame.runUntil(() -> reloaded.m_5448_() == p, 60), "hunts again once the stare is over");
        assertFalse(Log.saw("PacketAnimalStare"));
        TestGame.travel(p, Level.f_46429_, 0.5, 4, 0.5); // in the nether, the overworld animals at that spot don't stare
        // fire returning false means 300 ticks with the counter due produced no stare packet at
        // all.
        assertFalse(fire(AnimalStaringEvent.class, "tickCounter", () -> Log.saw("PacketAnimalStare"), 300), "no stare for a player in the nether");
    }

    @Test
    void anAnimalOnceWatchedVanishesWhenNobodyLooks() {
        start("Vance");
        Cow aside = spawn(EntityType.f_20557_, 12.5, 0.5); // never in view
        aside.m_21557_(true);
        Cow cow = null;
        // Each pass spawns a new cow 6 blocks along +z, watches it for 3 ticks, then faces away
        // for one tick; a surviving cow from the previous pass is discarded first. The loop ends
        // once a cow is removed while unwatched, or after 150 passes.
        for (int i = 0; i < 150 && (cow == null || !cow.isRemoved()); i++) {
            if (cow != null) cow.m_146870_();
            cow = spawn(EntityType.f_20557_, 0.5, 6.5);
            Host.act("look 0 0");
            Host.tick(3);
            assertFalse(cow.isRemoved(), "never while watched");
            Host.act("look 180 0");
            Host.tick();
        }
        // The last cow must show up as discarded in the entity log; if all 150 passes ran out with
        // the cow still there, this fails.
        assertTrue(Log.saw("[entity-] minecraft:cow #" + cow.m_19879_() + " discarded"));
        // The cow that was never looked at remains.
        assertFalse(aside.isRemoved());
    }

    @Test
    void aMobWithACorruptedNameAppearsNearThePlayer() {
        ServerPlayer p = start("Corra");
        // Forces the corruption event until at least one animal with a listed name exists.
        assertTrue(fire(MobNameCorruption.class, "tickCounter", () -> !corrupted().isEmpty(), 300));
        Mob mob = corrupted().get(0);
        double d = Math.hypot(mob.m_20185_() - p.m_20185_(), mob.m_20189_() - p.m_20189_());
        // Ground distance between 13 and 36 blocks; e.g. a mob at 20, 15 from a player at 0.5, 0.5
        // is about 24.3 away.
        assertTrue(d > 13 && d < 36, "at " + d);
        assertTrue(Log.saw("[entity+] " + mob.getType() + " #" + mob.m_19879_()));
        assertEquals(mob, Minecraft.m_91087_().f_91073_.getEntity(mob.m_19879_()));
    }

    @Test
    void corruptedMobsReturnTheHotbarAndLiftTheirCurseInTime() {
        ServerPlayer p = start("Hex");
        // Slots hold 1 to 9 sticks, so every hotbar slot reads differently and any scramble shows
        // in the text list.
        for (int i = 0; i < 9; i++) p.m_150109_().m_6836_(i, new ItemStack(Items.f_42398_, i + 1));
        List<String> before = hotbar(p);
        boolean glitched = false;
        List<Mob> aggressive = new ArrayList<>();
        // Game time when the latest aggressive mob was found; it is held in an array so the lambda
        // below can read it.
        long[] last = {0};
        Set<Animal> met = new HashSet<>();
        // Repeats until at least one hotbar scramble and at least one aggressive mob have both
        // been seen, or 150 passes are used.
        for (int i = 0; i < 150 && (!glitched || aggressive.isEmpty()); i++) {
            // Sets the player's health to 20 on every check and forces the event until a corrupted
            // animal not yet met is present.
            assertTrue(fire(MobNameCorruption.class, "tickCounter", () -> { p.m_21153_(20.0F); return !met.containsAll(corrupted()); }, 300));
            Animal mob = corrupted().stream().filter(a -> !met.contains(a)).findFirst().orElseThrow();
            met.add(mob);
            // Moves the player to 3 blocks on the -z side of the mob, and the next line turns them
            // to face it.
            Host.act("move " + mob.m_20185_() + " " + mob.m_20186_() + " " + (mob.m_20189_() - 3));
            lookAt(mob);
            Host.tick(); // comes close: 60% take a behaviour
            // A mob that now targets the player must have given them the checked effect; it is
            // kept, not discarded, for the removal check after the loop.
            if (mob.m_5448_() == p) {
                assertTrue(p.m_21023_(MobEffects.f_19610_));
                aggressive.add(mob);
                last[0] = level().m_46467_();
                continue;
            }
            if (!hotbar(p).equals(before)) {
                glitched = true;
                int dropped = 0;
                while (p.m_150109_().m_8020_(dropped).m_41619_()) dropped++;
                List<String> after = new ArrayList<>(before); // the player drops one scrambled stack: it stays dropped
                // The stack the player now holds in that slot is found by its text in the original
                // order and replaced there by an empty stack, since restoring the hotbar must not
                // bring a dropped stack back.
                after.set(before.indexOf(p.m_150109_().m_8020_(dropped).toString()), ItemStack.f_41583_.toString());
                p.m_150109_().m_6836_(dropped, ItemStack.f_41583_);
                Host.act("look 180 0");
                Host.tick();
                assertEquals(after, hotbar(p), "restored once looked away");
                // Later passes compare against this list, with the dropped stack gone.
                before = after;
            }
            mob.m_146870_();
        }
        assertTrue(glitched);
        // Heals the player each tick and runs until game time is more than 600 ticks past the last
        // aggressive mob; by then every aggressive mob must be removed.
        TestGame.runUntil(() -> { p.m_21153_(20.0F); return level().m_46467_() > last[0] + 600; }, 700);
        assertTrue(aggressive.stream().allMatch(Mob::isRemoved));
        // Counts cursed-music sound lines over the whole log; at most two are allowed per
        // aggressive mob.
        long music = Log.LINES.stream().filter(l -> l.startsWith("[sound] watch_jar:cursedmusic")).count();
        assertTrue(music <= 2L * aggressive.size(), "the cursed music plays once a track, not over itself: " + music);
        Log.clear();
        Host.tick(40);
        // After the clear, 40 more ticks must play no cursed music.
        assertFalse(Log.saw("cursedmusic"));
        assertFalse(p.m_21023_(MobEffects.f_19610_));
    }

    @Test
    void theUnderstudyAppearsBehindAndBecomesTheRevenantWhenStaredDown() {
        TestGame.start("Udo"); // first difficulty: a natural stare would hold the revenant (a Monster) still
        ServerPlayer p = TestGame.player();
        set(AnimalStaringEvent.class, null, "tickCounter", 0);
        Host.act("look 0 0");
        // game time 0 at the check: every interval divides it
        assertTrue(TestGame.runUntil(() -> {
            set(Level.class, level(), "gameTime", -1L);
            // Ends as soon as an understudy is in the level, and fails after 200 ticks.
            return !all(UnderstudyEntity.class).isEmpty();
        }, 200));
        UnderstudyEntity u = all(UnderstudyEntity.class).get(0);
        assertEquals(p.m_20148_(), u.getOwnerUUID());
        // The player faces yaw 0, which is +z, so behind means a smaller z.
        assertTrue(u.m_20189_() < p.m_20189_(), "behind the player");
        assertTrue(Log.saw("[entity+] watch_jar:understudy"));
        for (int i = 0; i < 8; i++) { // glances shorter than 3 s reveal nothing
            lookAt(u);
            Host.tick(40);
            // Each 40-tick look registers as a stare, yet eight of them together still leave no
            // revenant.
            assertTrue(u.isStaring());
            Host.act("look 0 90");
            Host.tick();
        }
        assertTrue(all(RevenantEntity.class).isEmpty());
        // Looks of 61 ticks, each broken by looking straight down, repeated until the understudy
        // is removed or 30 looks have been made.
        for (int i = 0; i < 30 && !u.isRemoved(); i++) {
            lookAt(u);
            Host.tick(61);
            Host.act("look 0 90");
            Host.tick();
        }
        assertTrue(u.isRemoved());
        RevenantEntity r = all(RevenantEntity.class).get(0);
        // The revenant takes the understudy's x position.
        assertEquals(u.m_20185_(), r.m_20185_(), 0.01);
        Log.clear();
        assertTrue(TestGame.runUntil(() -> r.m_5448_() == p, 100), "the revenant hunts the player");
        // Keeps health topped up while waiting up to 80 ticks for the chase sound.
        assertTrue(TestGame.runUntil(() -> { p.m_21153_(20.0F); return Log.saw("watch_jar:chase at"); }, 80));
    }

    @Test
    void aFamiliarNamedAfterThePlayerKeepsAwayFromTheirBedUntilMet() {
        TestGame.start("Fay");
        ServerPlayer p = TestGame.player();
        Host.tick(40);
        assertTrue(all(FamiliarEntity.class).isEmpty(), "none without a bed");
        Host.act("sleep");
        Host.act("wake");
        // Sleeping then waking gives the player a bed, and a familiar must appear within 21 ticks.
        assertTrue(TestGame.runUntil(() -> !all(FamiliarEntity.class).isEmpty(), 21));
        FamiliarEntity f = all(FamiliarEntity.class).get(0);
        assertEquals(p.m_20148_(), f.getPlayerUUID().orElseThrow()); // the client draws the skin of this UUID
        assertEquals("Fay", f.m_7755_().getString());
        assertEquals("Fay", f.getGameProfile().orElseThrow().getName());
        // About 30 blocks from the bed at 0.5, 0.5, give or take 1.5.
        assertEquals(30.0, Math.hypot(f.m_20185_() - 0.5, f.m_20189_() - 0.5), 1.5);
        assertTrue(Log.saw("[entity+] watch_jar:familiar"));
        for (int i = 0; i < 200; i++) { // walking toward it (4.3 blocks a second): it keeps its distance
            double dx = f.m_20185_() - p.m_20185_(), dz = f.m_20189_() - p.m_20189_(), d = Math.hypot(dx, dz);
            // The unit vector toward the familiar is scaled to 0.2158 blocks per tick, so the 200
            // ticks cover about 43 blocks.
            Host.act("move " + (p.m_20185_() + dx / d * 0.2158) + " 64 " + (p.m_20189_() + dz / d * 0.2158));
            lookAt(f);
            Host.tick();
        }
        assertFalse(f.isRemoved(), "never caught up with");
        assertTrue(f.m_20270_(p) > 20, "kept away: " + f.m_20270_(p));
        // walking up to it: lightning and blindness, or a sign where it stood; then it is gone
        Host.act("move " + (p.m_20185_() + (f.m_20185_() - p.m_20185_()) * 2 / 3) + " 64 " + (p.m_20189_() + (f.m_20189_() - p.m_20189_()) * 2 / 3));
        // The player has just been placed two thirds of the way to the familiar.
        lookAt(f);
        assertTrue(TestGame.runUntil(f::isRemoved, 70));
        // Either outcome of the meeting passes.
        assertTrue(p.m_21023_(MobEffects.f_19610_) || Log.saw("oak_sign"));
        Host.act("move 200.5 64 0.5"); // far from the bed, its chunk unloaded: no familiar there
        Log.clear();
        Host.tick(60);
        // Sixty ticks far from the bed must log no new familiar.
        assertFalse(Log.saw("[entity+] watch_jar:familiar"), "none spawned at the unloaded bed");
    }
}
