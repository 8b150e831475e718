package com.example.examplemod.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ClientConfig;
import com.example.examplemod.ModNetwork;
import com.example.examplemod.TestGame;
import com.example.examplemod.client.ClientBedrockFlashState;
import com.example.examplemod.client.ClientWrongTimeState;
import com.example.examplemod.event.BackwardsMovementEvent.MovementType;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** Each client-bound packet of the mod sent as its server side sends it, and what the client's player then sees or hears. */
class PacketsTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    private static void send(Object msg) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(TestGame::player), msg);
    }

    private static List<String> frame() {
        return MC.renderFrame(1.0F).drawn;
    }

    private static boolean drew(String text) {
        return frame().stream().anyMatch(d -> d.contains(text));
    }

    @Test
    void soundsPlayAtTheirPlaceScaledByTheVolumeSetting() {
        TestGame.start("Steve");
        ClientConfig.VolumeLevel old = ClientConfig.getVolume();
        try {
            ClientConfig.setVolume(ClientConfig.VolumeLevel.MEDIUM);
            send(new PacketPlaySound(new ResourceLocation("watch_jar", "chase"), SoundSource.HOSTILE, 10.2, 64, -3.5, 0.8F, 1.0F, false));
            assertTrue(Log.saw("[sound] watch_jar:chase at 10.5,64.5,-3.5 vol 0.4"), "at its place, volume halved");
            send(new PacketPlaySound(new ResourceLocation("watch_jar", "chase"), SoundSource.HOSTILE, 99, 64, 99, 1.0F, 1.0F, true));
            assertTrue(Log.saw("[sound] watch_jar:chase at 0.5,64.5,0.5 vol 0.5"), "on the player");
        } finally {
            ClientConfig.setVolume(old);
        }
        send(new PacketAudioDesync("block.stone.step", 5, 64, 5, 1.0F, 1.0F));
        assertTrue(Log.saw("[sound] minecraft:block.stone.step at 5.5,64.5,5.5"));
    }

    @Test
    void cameraZoomsTiltsAndComesBack() {
        TestGame.start("Steve");
        send(new PacketFovZoom(15.0F, 10, 3));
        send(new PacketFovZoom(15.0F, 10, 3)); // a second zoom while one runs must not save the zoomed FOV
        assertEquals(85, MC.f_91066_.m_231837_().m_231551_());
        send(new PacketCameraTilt(12.0F, 5));
        Host.tick();
        assertTrue(Log.saw("[camera] roll 12.0"));
        Host.tick(12);
        assertEquals(70, MC.f_91066_.m_231837_().m_231551_());
        assertTrue(Log.saw("[camera] roll 0.0"));
    }

    @Test
    void cameraScareStingsAndFlashesButNotInSafeMode() {
        TestGame.start("Steve");
        send(new PacketCameraScare());
        assertTrue(Log.saw("[sound] watch_jar:tallwatcher at 0.5,64.5,0.5 vol 2.0"));
        assertTrue(drew("#f0000000"), "the flash covers the screen");
        Host.tick(PacketCameraScare.FLASH_TICKS);
        boolean safe = ClientConfig.isSafeMode();
        try {
            ClientConfig.setSafeMode(true);
            Log.clear();
            send(new PacketCameraScare());
            assertTrue(Log.saw("watch_jar:tallwatcher"));
            assertFalse(drew("#f0000000"), "no flash in Epilepsy Safe Mode");
        } finally {
            ClientConfig.setSafeMode(safe);
        }
    }

    @Test
    void hudShowsWitherHeartsGlitchTextWatcherInTabAndHidesForCrosshairVanish() {
        TestGame.start("Steve", "Alex@20,64,20");
        send(new PacketHealthFlicker(5));
        send(new GlitchScreenPacket(0, "Steve"));
        assertTrue(drew("uv 169.0,0.0"), "wither hearts");
        assertTrue(frame().stream().anyMatch(d -> d.endsWith("Hello, Steve.")));
        Host.tick(6);
        assertFalse(drew("uv 169.0,0.0"), "hearts back after the flicker");

        send(new PacketWatcherTabOverlay("Herobrine", new String[] {"Steve", "Alex"}));
        send(new PacketWatcherTabOverlay("Herobrine", new String[] {"Steve", "Alex"}));
        MC.f_91066_.keyPlayerList.setDown(true);
        try {
            List<String> tab = frame().stream().filter(d -> d.startsWith("text ")).map(d -> d.substring(d.lastIndexOf(' ') + 1)).toList();
            assertTrue(tab.containsAll(List.of("Alex", "Herobrine", "Steve")));
            assertEquals(1, tab.stream().filter("Herobrine"::equals).count(), "re-sent: still one watcher");
        } finally {
            MC.f_91066_.keyPlayerList.setDown(false);
        }

        send(new SimplePackets.PacketCrosshairVanish(5));
        assertTrue(MC.f_91066_.f_92062_, "HUD hidden");
        Host.tick(6);
        assertFalse(MC.f_91066_.f_92062_, "HUD back");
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
        Host.tick(6);
        assertEquals(Blocks.f_50440_, MC.f_91073_.m_8055_(below).m_60734_());

        send(new PacketWrongTime(40, 18000));
        Host.tick(25); // the server's time update in between must not undo it
        assertTrue(Math.abs(MC.f_91073_.m_46468_() - 18025) <= 25);
        Host.tick(20);
        assertTrue(MC.f_91073_.m_46468_() < 1000, "real time back");

        send(new PacketWrongSeedMessage(42L, 3));
        assertTrue(Log.saw("action bar to Steve (client only): Seed: [42]"));
        Host.tick(3);
        assertTrue(Log.LINES.stream().anyMatch(l -> l.endsWith("action bar to Steve (client only): ")), "taken back");

        send(new PacketFakeDamage(5));
        Host.tick();
        assertTrue(MC.f_91074_.f_20916_ > 0, "hurt flash");
        assertEquals(20.0F, MC.f_91074_.m_21223_(), "no damage");

        send(new PacketTriggerEffect(PacketTriggerEffect.FAKE_CHUNK_ERROR, 1.0F, 0));
        send(new PacketTriggerEffect(PacketTriggerEffect.PLAYTIME_LIE, 9999, 20));
        Host.act("look 0 0");
        Host.tick();
        MC.f_91066_.f_92063_ = true;
        try {
            assertTrue(drew("#ff000000"), "a void chunk at the side of the view");
            assertTrue(drew("Playtime: 9999 days"));
        } finally {
            MC.f_91066_.f_92063_ = false;
        }
    }

    @Test
    void animalTurnsToStare() {
        ServerLevel level = TestGame.start("Steve").m_129783_();
        Cow cow = EntityType.f_20557_.m_20615_(level);
        cow.m_6034_(4, 64, 4);
        level.m_7967_(cow);
        send(new PacketAnimalStare(cow.m_19879_(), 135.0F, 20.0F));
        assertEquals(135.0F, cow.m_146908_());
        assertEquals(20.0F, cow.m_146909_());
        assertEquals(135.0F, cow.f_20885_);
        assertEquals(135.0F, cow.f_20883_);
        send(new PacketAnimalStare(-12345, 0, 0)); // an entity the client doesn't have: ignored
    }

    private static float[] move(float forward, float left) {
        Input in = MC.f_91074_.input;
        in.forwardImpulse = forward;
        in.leftImpulse = left;
        Host.tick();
        return new float[] {in.forwardImpulse, in.leftImpulse};
    }

    @Test
    void movementKeysAreScrambledForTheDuration() {
        TestGame.start("Steve");
        send(new PacketBackwardsMovement(MovementType.FULLY_REVERSED.ordinal(), 2));
        assertArrayEquals(new float[] {-1, -0.5F}, move(1, 0.5F));
        send(new PacketBackwardsMovement(MovementType.HORIZONTAL_REVERSED.ordinal(), 2));
        assertArrayEquals(new float[] {1, -0.5F}, move(1, 0.5F));
        send(new PacketBackwardsMovement(MovementType.SIDEWAYS_SWAPPED.ordinal(), 2));
        assertArrayEquals(new float[] {0.5F, 1}, move(1, 0.5F));
        move(0, 0);
        assertArrayEquals(new float[] {1, 0.5F}, move(1, 0.5F), "back to normal after the duration");
        send(new PacketBackwardsMovement(MovementType.DELAYED.ordinal(), 40));
        assertArrayEquals(new float[] {0, 0}, move(1, 0));
        for (int i = 0; i < PacketBackwardsMovement.ClientBackwardsState.DELAY_TICKS - 1; i++) move(0, 1);
        assertArrayEquals(new float[] {1, 0}, move(0, 1), "the keys of DELAY_TICKS ago");
    }

    @Test
    void rightClickIsHeldBackUntilTheDelayEnds() {
        TestGame.start("Steve");
        Host.act("place 2 64 0 minecraft:oak_door");
        send(new SimplePackets.PacketDelayedRightClick(10));
        Log.clear();
        Host.act("use 2 64 0");
        Host.tick(5);
        assertFalse(Log.saw("wooden_door.open"), "not yet");
        assertTrue(TestGame.runUntilSeen("wooden_door.open", 10), "made when the delay ends");
    }

    @Test
    void playerSoundsMutedThenRestored() {
        TestGame.start("Steve");
        send(new SimplePackets.PacketFootstepSilence(5));
        send(new SimplePackets.PacketFootstepSilence(5)); // re-sent while muted: must not save the muted volume
        assertEquals(0.0F, MC.f_91066_.m_92147_(SoundSource.PLAYERS));
        Host.tick(6);
        assertEquals(1.0F, MC.f_91066_.m_92147_(SoundSource.PLAYERS));
    }

    @Test
    void craftingOutputFlashShowsOverTheResultSlot() {
        TestGame.start("Steve");
        Host.act("craft");
        send(new SimplePackets.PacketCraftingOutputFlash(3));
        assertTrue(drew("#c0ffffff"), "white flash over the result slot");
        Host.tick(3);
        assertFalse(drew("#c0ffffff"));
    }

    private static <T> byte[] encode(T msg, BiConsumer<T, FriendlyByteBuf> enc, ByteBuf raw) {
        enc.accept(msg, new FriendlyByteBuf(raw));
        return ByteBufUtil.getBytes(raw);
    }

    private static <T> void roundTrip(T msg, BiConsumer<T, FriendlyByteBuf> enc, Function<FriendlyByteBuf, T> dec) {
        ByteBuf raw = Unpooled.buffer();
        byte[] bytes = encode(msg, enc, raw);
        T back = dec.apply(new FriendlyByteBuf(raw));
        assertEquals(0, raw.readableBytes(), msg.getClass().getSimpleName() + " reads all it wrote");
        assertArrayEquals(bytes, encode(back, enc, Unpooled.buffer()), msg.getClass().getSimpleName());
    }

    @Test
    void packetsWithStringsAndArraysSurviveEncodeDecode() {
        roundTrip(new PacketPlaySound(new ResourceLocation("watch_jar", "whisper_2"), SoundSource.AMBIENT, 1.5, -2, 3, 0.5F, 1.2F, true),
                PacketPlaySound::encode, PacketPlaySound::new);
        roundTrip(new PacketAudioDesync("entity.zombie.ambient", 1, 2, 3, 0.7F, 0.9F), PacketAudioDesync::encode, PacketAudioDesync::new);
        roundTrip(new PacketWatcherTabOverlay("Null", new String[] {"Ünï", "", "Steve_2"}), PacketWatcherTabOverlay::encode, PacketWatcherTabOverlay::new);
        roundTrip(new PacketWatcherTabOverlay("Null", new String[0]), PacketWatcherTabOverlay::encode, PacketWatcherTabOverlay::new);
        roundTrip(new GlitchScreenPacket(13, "名前"), GlitchScreenPacket::encode, GlitchScreenPacket::decode);
    }
}
