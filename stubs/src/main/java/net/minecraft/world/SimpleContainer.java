// Stand-in for Minecraft's net.minecraft.world.SimpleContainer (a fixed number of slots in a list)
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) { items = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_)); }

    @Override public int m_6643_() { return items.size(); }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_; }
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); m_6596_(); }
    /**
     * Empty in this stub, so setting a slot notifies nothing; the game's SimpleContainer tells its
     * registered listeners that the container changed.
     */
    @Override public void m_6596_() { }
}
