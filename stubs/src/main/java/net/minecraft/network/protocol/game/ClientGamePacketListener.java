// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener (the client's side of the game packets)
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    void handleBlockUpdate(ClientboundBlockUpdatePacket packet);

    void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet);

    void handleStopSoundEvent(ClientboundStopSoundPacket packet);
}
