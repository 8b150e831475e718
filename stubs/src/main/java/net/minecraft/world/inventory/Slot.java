// Stand-in for Minecraft's net.minecraft.world.inventory.Slot (one menu slot showing one container slot)
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * There are no mayPlace, stack-size or pickup checks, which the game's Slot has.
 */
public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int x, y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack m_7993_() { return container.m_8020_(slot); }
    public void set(ItemStack stack) { container.m_6836_(slot, stack); container.m_6596_(); }
}
