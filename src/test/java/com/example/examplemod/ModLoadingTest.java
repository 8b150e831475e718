/*
 * Checks end to end that Host loads the mod the way Forge would: the mod id and its instance, a
 * network channel from common setup, registry objects that resolve, and a spawn command that leads
 * to a logged revenant.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.entity.ModEntities;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** The host loads the mod as Forge does: the @Mod class, its subscribers, registries, network and setup. */
class ModLoadingTest {
    @Test
    void hostLoadsTheModAndRunsTheGame() {
        // Alex is placed at 20,64,20 so the game runs with two players, not just the client's own.
        TestGame.start("Steve", "Alex@20,64,20");
        assertEquals("watch_jar", Host.modId);
        assertTrue(Host.mod instanceof watch_jar);
        assertNotNull(ModNetwork.CHANNEL, "common setup registers the packets");
        assertNotNull(ModEntities.REVENANT.get(), "registry objects resolve");
        Host.act("cmd /watchjar spawn revenant");
        Host.tick(200);
        assertTrue(Log.saw("watch_jar:revenant"));
    }
}
