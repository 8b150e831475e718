/*
 * Sends four of the mod's packets over ModNetwork.CHANNEL to the test player and, ticking the host
 * between checks, asserts that the client shows each illusion and, for three of them, that it ends
 * again.
 */
package com.example.examplemod.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.TestGame;
import com.example.examplemod.client.ClientBedrockFlashState;
import com.example.examplemod.client.ClientWrongTimeState;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** The client illusions that the ticker sends (bedrock underfoot, another time of day, a wrong seed, a void chunk): each shows, then is taken back. */
class PacketsTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    /**
     * The target player is fetched through TestGame::player when each message is sent.
     */
    private static void send(Object msg) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(TestGame::player), msg);
    }

    private static boolean drew(String text) {
        return MC.renderFrame(1.0F).drawn.stream().anyMatch(d -> d.contains(text));
    }

    @Test
    void worldIllusionsShowAndAreTakenBack() {
        ServerLevel level = TestGame.start("Steve").m_129783_();
        ClientWrongTimeState.remainingTicks = ClientBedrockFlashState.remainingTicks = 0; // no illusion left over from an earlier world
        Host.act("look 0 90");
        Host.tick();
        BlockPos below = new BlockPos(0, 63, 0);
        send(new PacketBedrockFlash(5));
        Host.tick();
        assertEquals(Blocks.f_50752_, MC.f_91073_.m_8055_(below).m_60734_(), "bedrock under the player");
        assertEquals(Blocks.f_50440_, level.m_8055_(below).m_60734_(), "for the client only");
        // With the tick after sending, 7 ticks have passed, more than the 5 given to
        // PacketBedrockFlash, so the client block is f_50440_ again.
        Host.tick(6);
        assertEquals(Blocks.f_50440_, MC.f_91073_.m_8055_(below).m_60734_());

        send(new PacketWrongTime(40, 18000));
        Host.tick(25); // the server's time update in between must not undo it
        // After 25 ticks from 18000 the client should read 18025, allowing 25 ticks either way; 20
        // more ticks go past the 40 in the packet.
        assertTrue(Math.abs(MC.f_91073_.m_46468_() - 18025) <= 25);
        Host.tick(20);
        assertTrue(MC.f_91073_.m_46468_() < 1000, "real time back");

        send(new PacketWrongSeedMessage(42L, 3));
        assertTrue(Log.saw("action bar to Steve (client only): Seed: [42]"));
        // Three ticks, the count sent with the seed, should end in an empty action bar line.
        Host.tick(3);
        assertTrue(Log.LINES.stream().anyMatch(l -> l.endsWith("action bar to Steve (client only): ")), "taken back");

        send(new PacketTriggerEffect(PacketTriggerEffect.FAKE_CHUNK_ERROR, 1.0F, 0));
        Host.act("look 0 0");
        Host.tick();
        assertTrue(drew("#ff000000"), "a void chunk at the side of the view");
    }
}
