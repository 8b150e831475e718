/*
 * Spawns each of the mod's entities with the watchjar command in a Host world and ticks the game
 * until their behaviour shows. The revenant and the mimic must reach and hurt a player; the tall
 * watcher turns to the player, sounds when looked at and leaves when approached. The static
 * display must face the player and expire, and the cave hunter must appear in a dug-out cave, hunt
 * there and leave under open sky. A last test checks that client setup registered a renderer for
 * each entity type and the model layers.
 */
package com.example.examplemod.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.TestGame;
import com.example.examplemod.client.RevenantModel;
import com.example.examplemod.client.UnderstudyModel;
import com.example.examplemod.watch_jar;
import java.util.List;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** The mod's entities ticking in a world with players, and their client renderers. */
class EntitiesTest {
    /** Spawns the entity by the mod's command at the first player and returns it. */
    @SuppressWarnings("unchecked")
    private static <T extends Entity> T spawn(String name, Class<T> type) {
        // Returns the single entity of that type in the player's level, so spawning the same type
        // twice in one test fails the size check.
        Host.act("cmd /watchjar spawn " + name);
        List<T> found = (List<T>) TestGame.player().m_9236_().getAllEntities().stream().filter(type::isInstance).toList();
        assertEquals(1, found.size(), name + " spawned");
        return found.get(0);
    }

    @Test
    void revenantClosesInOnThePlayerWithTheChaseSound() {
        TestGame.start("Steve");
        RevenantEntity r = spawn("revenant", RevenantEntity.class);
        // Moving the player 14 blocks away makes the revenant cover ground first; 1500 ticks bound
        // the chase.
        Host.act("move 14.5 64 0.5");
        ServerPlayer p = TestGame.player();
        assertTrue(TestGame.runUntil(() -> r.m_20270_(p) < 2.5 && p.m_21223_() < 20, 1500), "the revenant reached and hit the player");
        assertTrue(Log.saw("[sound] watch_jar:chase"));
    }

    @Test
    void tallWatcherWatchesPlaysItsSoundWhenSeenAndLeavesWhenApproached() {
        TestGame.start("Steve");
        TallWatcherEntity w = spawn("tall_watcher", TallWatcherEntity.class); // stood in front of the player
        // The watcher's z is reused so the player stays on its row and only x changes.
        String row = " 64 " + w.m_20189_();
        // The player stands 30 blocks away along +x.
        Host.act("move " + (w.m_20185_() + 30) + row);
        Host.act("look -90 0"); // looking away (+x)
        Host.tick(40);
        assertTrue(w.m_6084_());
        // A yaw of -90 within 1 degree means it turned toward the player on +x.
        assertEquals(-90, w.m_146908_(), 1, "it faces the player");
        assertFalse(Log.saw("watch_jar:tallwatcher"), "not seen yet");
        Host.act("look 90 0"); // toward it (-x)
        // Within 5 ticks of being looked at, a sound line sent to Steve must appear, even at 30
        // blocks.
        assertTrue(TestGame.runUntil(() -> Log.LINES.stream().anyMatch(l -> l.startsWith("[sound] watch_jar:tallwatcher") && l.endsWith(" to Steve")), 5), "heard 30 blocks away");
        // Six blocks away is close enough that it must be removed within 3 ticks.
        Host.act("move " + (w.m_20185_() + 6) + row);
        assertTrue(TestGame.runUntil(w::isRemoved, 3), "gone once approached");
    }

    @Test
    void staticDisplayFacesThePlayerAndVanishesAfterItsLifespan() {
        TestGame.start("Steve");
        StaticDisplayEntity d = spawn("static_display", StaticDisplayEntity.class);
        Host.act("move 0.5 64 10.5");
        // At 10 ticks before LIFESPAN_TICKS the display must still be alive, facing +z (yaw 0)
        // toward the player at z 10.5; the 15 ticks allowed next cover its end.
        Host.tick(StaticDisplayEntity.LIFESPAN_TICKS - 10);
        assertTrue(d.m_6084_());
        assertEquals(0, d.m_146908_(), 1, "it faces the player (+z)");
        assertTrue(TestGame.runUntil(d::isRemoved, 15));
        assertTrue(Log.saw("[entity-] watch_jar:static_display"));
    }

    @Test
    void mimicFollowsAndAttacksTheNearestPlayer() {
        // Alex is at -16 and Steve is moved to 10.5; only Steve may be hurt, the assertion message
        // naming Alex as the one farther off.
        TestGame.start("Steve", "Alex@-16,64,0.5");
        MimicPlayerEntity m = spawn("mimic_player", MimicPlayerEntity.class);
        Host.act("move 10.5 64 0.5");
        ServerPlayer steve = TestGame.player(), alex = Host.player("Alex");
        assertTrue(TestGame.runUntil(() -> steve.m_21223_() < 20, 400), "Steve was hit");
        assertTrue(m.m_20270_(steve) < 2.5);
        assertEquals(20, alex.m_21223_(), "Alex, farther off, was left alone");
    }

    @Test
    void caveHunterSpawnsInACaveAndHuntsUnderground() {
        TestGame.start("Steve@0.5,40,0.5");
        ServerLevel level = Host.server.m_129783_();
        // quiet is on only while the cave is dug: a 13 by 13 room, two blocks high at y 40 and 41,
        // around the player at 0.5,40,0.5.
        level.quiet = true;
        for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) for (int y = 40; y <= 41; y++) // a cave under 18 blocks of stone
            level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
        level.quiet = false;
        CaveHunterEntity h = spawn("cave_hunter", CaveHunterEntity.class);
        BlockPos at = h.m_20183_();
        // It must stand on y 40 with both x and z at least 3 from the room's centre.
        assertTrue(at.m_123342_() == 40 && Math.abs(at.m_123341_()) >= 3 && Math.abs(at.m_123343_()) >= 3, "on the cave floor 3-5 blocks off: " + at);
        ServerPlayer p = TestGame.player();
        assertTrue(TestGame.runUntil(() -> h.m_20270_(p) < 2.5 && p.m_21223_() < 20, 300), "it closes in and strikes");
        assertTrue(Log.saw("[sound] minecraft:entity.ravager.step") && Log.saw("[sound] minecraft:entity.enderman.scream"), "its steps and screech");
        // Brought under the open sky, it leaves
        Host.act("move 0.5 64 0.5");
        // Moved to y 64 under open sky, it must be removed within 3 ticks.
        assertTrue(TestGame.runUntil(h::isRemoved, 3));
    }

    @Test
    void clientSetupRegistersARendererForEachTypeAndTheModelLayers() {
        TestGame.start("Steve");
        // The three layer locations must all be among those client setup registered.
        assertTrue(Host.layers.layers.keySet().containsAll(List.of(UnderstudyModel.LAYER_LOCATION, RevenantModel.LAYER_LOCATION, watch_jar.FAMILIAR_LAYER)));
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(Host.layers.layers);
        // Each type's provider must build a renderer from a context over the registered layers.
        for (var type : List.of(ModEntities.CAVE_HUNTER, ModEntities.TALL_WATCHER, ModEntities.MIMIC_PLAYER, ModEntities.INVENTORY_ENTITY,
                ModEntities.STATIC_DISPLAY, ModEntities.UNDERSTUDY, ModEntities.REVENANT, ModEntities.FAMILIAR)) {
            @SuppressWarnings("unchecked")
            EntityRendererProvider<Entity> provider = (EntityRendererProvider<Entity>) Host.renderers.renderers.get(type.get());
            assertNotNull(provider.create(ctx), type.getId() + " has a renderer");
        }
    }
}
