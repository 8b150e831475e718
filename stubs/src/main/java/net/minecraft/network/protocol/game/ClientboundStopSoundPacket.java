// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundStopSoundPacket (stop a sound, or all of a source; nulls = any)
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    private final ResourceLocation name;
    private final SoundSource source;

    public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) {
        this.name = name;
        this.source = source;
    }

    public ResourceLocation getName() { return name; }
    public SoundSource getSource() { return source; }

    @Override public void handle(ClientGamePacketListener listener) { listener.handleStopSoundEvent(this); }
    @Override public String toString() { return "stop sound " + (name == null ? "(all)" : name) + (source == null ? "" : " " + source.m_12676_()); }
}
