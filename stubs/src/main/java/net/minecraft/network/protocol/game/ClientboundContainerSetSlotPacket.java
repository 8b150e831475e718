// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket (the client sees this item in a menu slot)
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final int slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.itemStack = itemStack.m_41777_();
    }

    public int getContainerId() { return containerId; }
    public int getSlot() { return slot; }
    public ItemStack getItem() { return itemStack; }

    @Override public void handle(ClientGamePacketListener listener) { listener.handleContainerSetSlot(this); }
    @Override public String toString() { return "set slot " + slot + " of menu " + containerId + " to " + itemStack; }
}
