// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (slots, state id, change broadcasting)
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int f_38840_;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private int stateId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(int containerId) { this.f_38840_ = containerId; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** The player's 27 main slots, then the 9 hotbar slots, as every container screen shows them. */
    protected void addPlayerSlots(Inventory inv, int top) {
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inv, c + r * 9 + 9, 8 + c * 18, top + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inv, c, 8 + c * 18, top + 58));
    }

    public Slot m_38853_(int index) { return slots.get(index); }
    public int m_182424_() { return stateId = stateId + 1 & 32767; }

    /** The server player's link to its client; set when the menu is opened. */
    public void setSynchronizer(ContainerSynchronizer s) {
        synchronizer = s;
        m_38946_();
    }

    /** Sends every slot that changed since the last call to the synchronizer (the client). */
    public void m_38946_() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).m_7993_();
            if (ItemStack.matches(remoteSlots.get(i), now)) continue;
            remoteSlots.set(i, now.m_41777_());
            if (synchronizer != null) synchronizer.sendSlotChange(this, i, now);
        }
    }

    public void removed(Player player) { }
}
