// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket (the client sees this block at this position)
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

public class ClientboundBlockUpdatePacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockState blockState;

    public ClientboundBlockUpdatePacket(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.blockState = state;
    }

    public BlockPos getPos() { return pos; }
    public BlockState getBlockState() { return blockState; }

    @Override public void handle(ClientGamePacketListener listener) { listener.handleBlockUpdate(this); }
    @Override public String toString() { return "block update " + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_() + " -> " + blockState; }
}
