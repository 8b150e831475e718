/*
 * Creates the mod's one Forge SimpleChannel and registers every message type it carries, giving
 * each a numeric id and a fixed direction. register() must run before anything reads CHANNEL. Both
 * sides must also run the same register() so the ids match. Ids come from a counter that
 * increments once per registration, so the order of the calls is the wire format. Only the first
 * message goes from client to server; every later one goes from server to client.
 */
package com.example.examplemod;

import com.example.examplemod.event.InventoryEntityClosePacket;
import com.example.examplemod.event.InventoryOpenPacket;
import com.example.examplemod.network.GlitchScreenPacket;
import com.example.examplemod.network.PacketAnimalStare;
import com.example.examplemod.network.PacketAudioDesync;
import com.example.examplemod.network.PacketBackwardsMovement;
import com.example.examplemod.network.PacketBedrockFlash;
import com.example.examplemod.network.PacketCameraScare;
import com.example.examplemod.network.PacketCameraTilt;
import com.example.examplemod.network.PacketFakeDamage;
import com.example.examplemod.network.PacketFovZoom;
import com.example.examplemod.network.PacketHealthFlicker;
import com.example.examplemod.network.PacketPlaySound;
import com.example.examplemod.network.PacketTriggerEffect;
import com.example.examplemod.network.PacketWatcherTabOverlay;
import com.example.examplemod.network.PacketWrongSeedMessage;
import com.example.examplemod.network.PacketWrongTime;
import com.example.examplemod.network.SimplePackets;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    /**
     * Both sides report this string, and a peer is accepted only when its string is exactly equal.
     * Reordering, adding or removing a registration below without changing it lets two mismatched
     * builds connect and misread each other's ids.
     */
    private static final String PROTOCOL = "1";
    /**
     * The field stays null until register() assigns it, so a send made earlier throws a
     * NullPointerException.
     */
    public static SimpleChannel CHANNEL;

    public static void register() {
        // The first lambda supplies this side's version, and the two predicates check the version
        // reported by the other side for clients and for servers. Because they use plain String
        // equality, a peer that does not have this channel also fails the check and is refused.
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("watch_jar", "main"),
                () -> PROTOCOL,
                PROTOCOL::equals,
                PROTOCOL::equals);

        // The counter starts at 0 and is post-incremented, so the message registered first gets id
        // 0, the next id 1, and so on up to 40 for the last.
        int id = 0;
        // Id 0 is the only message set to PLAY_TO_SERVER, so the server handles it and a copy
        // arriving on the client is not handled. Each registration supplies an encoder that writes
        // the fields to the buffer, a decoder that rebuilds the message from it, and a handler.
        CHANNEL.registerMessage(
                id++,
                InventoryOpenPacket.class,
                InventoryOpenPacket::encode,
                InventoryOpenPacket::new,
                InventoryOpenPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Id 1 goes from the server to the client. Its decoder is the constructor taking the
        // buffer, so encode and that constructor must read and write the same fields in the same
        // order.
        CHANNEL.registerMessage(
                id++,
                InventoryEntityClosePacket.class,
                InventoryEntityClosePacket::encode,
                InventoryEntityClosePacket::new,
                InventoryEntityClosePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 2, server to client.
        CHANNEL.registerMessage(
                id++,
                PacketPlaySound.class,
                PacketPlaySound::encode,
                PacketPlaySound::new,
                PacketPlaySound::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 3, server to client. The class is decoded through its buffer constructor like the
        // ones before it.
        CHANNEL.registerMessage(
                id++,
                PacketTriggerEffect.class,
                PacketTriggerEffect::encode,
                PacketTriggerEffect::new,
                PacketTriggerEffect::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 4, server to client.
        CHANNEL.registerMessage(
                id++,
                PacketFovZoom.class,
                PacketFovZoom::encode,
                PacketFovZoom::new,
                PacketFovZoom::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 5, server to client.
        CHANNEL.registerMessage(
                id++,
                PacketCameraTilt.class,
                PacketCameraTilt::encode,
                PacketCameraTilt::new,
                PacketCameraTilt::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 6, server to client; this is the last top-level class before the nested SimplePackets
        // types.
        CHANNEL.registerMessage(
                id++,
                PacketBedrockFlash.class,
                PacketBedrockFlash::encode,
                PacketBedrockFlash::new,
                PacketBedrockFlash::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 7 is the first of the types nested in SimplePackets, registered the same way through
        // the outer class name.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketCrosshairVanish.class,
                SimplePackets.PacketCrosshairVanish::encode,
                SimplePackets.PacketCrosshairVanish::new,
                SimplePackets.PacketCrosshairVanish::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 8, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketSprintStop.class,
                SimplePackets.PacketSprintStop::encode,
                SimplePackets.PacketSprintStop::new,
                SimplePackets.PacketSprintStop::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 9, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketDelayedRightClick.class,
                SimplePackets.PacketDelayedRightClick::encode,
                SimplePackets.PacketDelayedRightClick::new,
                SimplePackets.PacketDelayedRightClick::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 10, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketHungerDrop.class,
                SimplePackets.PacketHungerDrop::encode,
                SimplePackets.PacketHungerDrop::new,
                SimplePackets.PacketHungerDrop::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 11, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketGhostDamage.class,
                SimplePackets.PacketGhostDamage::encode,
                SimplePackets.PacketGhostDamage::new,
                SimplePackets.PacketGhostDamage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 12, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketGhostChest.class,
                SimplePackets.PacketGhostChest::encode,
                SimplePackets.PacketGhostChest::new,
                SimplePackets.PacketGhostChest::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 13, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketTorchLightDelay.class,
                SimplePackets.PacketTorchLightDelay::encode,
                SimplePackets.PacketTorchLightDelay::new,
                SimplePackets.PacketTorchLightDelay::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 14, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketFootstepSilence.class,
                SimplePackets.PacketFootstepSilence::encode,
                SimplePackets.PacketFootstepSilence::new,
                SimplePackets.PacketFootstepSilence::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 15, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketGhostBook.class,
                SimplePackets.PacketGhostBook::encode,
                SimplePackets.PacketGhostBook::new,
                SimplePackets.PacketGhostBook::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 16, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketMissingPlayer.class,
                SimplePackets.PacketMissingPlayer::encode,
                SimplePackets.PacketMissingPlayer::new,
                SimplePackets.PacketMissingPlayer::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 17, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketCraftingOutputFlash.class,
                SimplePackets.PacketCraftingOutputFlash::encode,
                SimplePackets.PacketCraftingOutputFlash::new,
                SimplePackets.PacketCraftingOutputFlash::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 18, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketWhisper.class,
                SimplePackets.PacketWhisper::encode,
                SimplePackets.PacketWhisper::new,
                SimplePackets.PacketWhisper::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 19, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketZombieNameFlash.class,
                SimplePackets.PacketZombieNameFlash::encode,
                SimplePackets.PacketZombieNameFlash::new,
                SimplePackets.PacketZombieNameFlash::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 20, server to client; this nested type ends its name with Packet instead of starting
        // with it, but it is registered the same way.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.ShadowMimicPacket.class,
                SimplePackets.ShadowMimicPacket::encode,
                SimplePackets.ShadowMimicPacket::new,
                SimplePackets.ShadowMimicPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 21, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketPhantomExplosion.class,
                SimplePackets.PacketPhantomExplosion::encode,
                SimplePackets.PacketPhantomExplosion::new,
                SimplePackets.PacketPhantomExplosion::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 22, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketFakeSleepBlock.class,
                SimplePackets.PacketFakeSleepBlock::encode,
                SimplePackets.PacketFakeSleepBlock::new,
                SimplePackets.PacketFakeSleepBlock::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 23, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketBedVanish.class,
                SimplePackets.PacketBedVanish::encode,
                SimplePackets.PacketBedVanish::new,
                SimplePackets.PacketBedVanish::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 24, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketOceanWarning.class,
                SimplePackets.PacketOceanWarning::encode,
                SimplePackets.PacketOceanWarning::new,
                SimplePackets.PacketOceanWarning::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 25, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketAnimalVanish.class,
                SimplePackets.PacketAnimalVanish::encode,
                SimplePackets.PacketAnimalVanish::new,
                SimplePackets.PacketAnimalVanish::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 26 is a top-level class placed between nested ones, so moving it would shift the ids
        // of every registration after it.
        CHANNEL.registerMessage(
                id++,
                PacketFakeDamage.class,
                PacketFakeDamage::encode,
                PacketFakeDamage::new,
                PacketFakeDamage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 27, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketGrassVanish.class,
                SimplePackets.PacketGrassVanish::encode,
                SimplePackets.PacketGrassVanish::new,
                SimplePackets.PacketGrassVanish::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 28, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketFakeJoin.class,
                SimplePackets.PacketFakeJoin::encode,
                SimplePackets.PacketFakeJoin::new,
                SimplePackets.PacketFakeJoin::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 29, a top-level class, server to client.
        CHANNEL.registerMessage(
                id++,
                PacketWatcherTabOverlay.class,
                PacketWatcherTabOverlay::encode,
                PacketWatcherTabOverlay::new,
                PacketWatcherTabOverlay::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 30, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketEchoFootsteps.class,
                SimplePackets.PacketEchoFootsteps::encode,
                SimplePackets.PacketEchoFootsteps::new,
                SimplePackets.PacketEchoFootsteps::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 31, server to client.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketFakeDiamond.class,
                SimplePackets.PacketFakeDiamond::encode,
                SimplePackets.PacketFakeDiamond::new,
                SimplePackets.PacketFakeDiamond::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 32 is the last nested SimplePackets type; every registration after it uses a
        // top-level class.
        CHANNEL.registerMessage(
                id++,
                SimplePackets.PacketSurvey.class,
                SimplePackets.PacketSurvey::encode,
                SimplePackets.PacketSurvey::new,
                SimplePackets.PacketSurvey::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 33, server to client.
        CHANNEL.registerMessage(
                id++,
                PacketAnimalStare.class,
                PacketAnimalStare::encode,
                PacketAnimalStare::new,
                PacketAnimalStare::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 34, server to client.
        CHANNEL.registerMessage(
                id++,
                PacketAudioDesync.class,
                PacketAudioDesync::encode,
                PacketAudioDesync::new,
                PacketAudioDesync::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 35, server to client.
        CHANNEL.registerMessage(
                id++,
                PacketBackwardsMovement.class,
                PacketBackwardsMovement::encode,
                PacketBackwardsMovement::new,
                PacketBackwardsMovement::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 36, server to client.
        CHANNEL.registerMessage(
                id++,
                PacketCameraScare.class,
                PacketCameraScare::encode,
                PacketCameraScare::new,
                PacketCameraScare::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 37 is the only message decoded by a static decode method instead of a buffer
        // constructor. That method must still return a new message read in the same field order
        // that encode writes.
        CHANNEL.registerMessage(
                id++,
                GlitchScreenPacket.class,
                GlitchScreenPacket::encode,
                GlitchScreenPacket::decode,
                GlitchScreenPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 38, server to client.
        CHANNEL.registerMessage(
                id++,
                PacketWrongTime.class,
                PacketWrongTime::encode,
                PacketWrongTime::new,
                PacketWrongTime::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 39, server to client.
        CHANNEL.registerMessage(
                id++,
                PacketWrongSeedMessage.class,
                PacketWrongSeedMessage::encode,
                PacketWrongSeedMessage::new,
                PacketWrongSeedMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 40 is the last id, giving 41 registered messages in all. A new message appended after
        // this one gets id 41 and leaves every existing id unchanged.
        CHANNEL.registerMessage(
                id++,
                PacketHealthFlicker.class,
                PacketHealthFlicker::encode,
                PacketHealthFlicker::new,
                PacketHealthFlicker::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
