// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (slots 0-8 hotbar, 9-35 main, 36-39 armor, 40 offhand)
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = filled(36);
    public final List<ItemStack> armor = filled(4);
    public final List<ItemStack> offhand = filled(1);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }

    private static List<ItemStack> filled(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.f_41583_);
        return Arrays.asList(a);
    }

    private List<ItemStack> part(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? armor : offhand; }
    private static int offset(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? f_35974_.get(selected) : ItemStack.f_41583_; }

    @Override public int m_6643_() { return 41; }
    @Override public ItemStack m_8020_(int slot) { return slot < 0 || slot >= 41 ? ItemStack.f_41583_ : part(slot).get(offset(slot)); }
    @Override public void m_6836_(int slot, ItemStack stack) { part(slot).set(offset(slot), stack); }
    /**
     * Does nothing here, while the game's inventory counts each change.
     */
    @Override public void m_6596_() { }

    public int getFreeSlot() {
        for (int i = 0; i < 36; i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /** Puts the stack into the first free main slot; false when the inventory is full. */
    public boolean add(ItemStack stack) {
        int slot = getFreeSlot();
        // Unlike the game's add, this never merges into a stack of the same item and leaves the
        // given stack's count as it was.
        if (stack.m_41619_() || slot < 0) return false;
        m_6836_(slot, stack);
        m_6596_();
        return true;
    }
}
