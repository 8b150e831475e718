// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (item, count, damage, NBT tag)
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count, damage;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; }
    public boolean isEmpty() { return m_41619_(); }
    public Item getItem() { return m_41619_() ? Items.AIR : item; }
    public boolean m_150930_(Item i) { return getItem() == i; }
    public int getCount() { return m_41619_() ? 0 : count; }

    /**
     * Damage is kept in a field, not as the tag's Damage entry as in the game, so m_41783_ does
     * not show it.
     */
    public void m_41721_(int d) { damage = Math.max(0, d); }

    public CompoundTag m_41783_() { return tag; }
    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        c.damage = damage;
        c.tag = tag == null ? null : tag.m_6426_();
        return c;
    }
    public ItemStack copy() { return m_41777_(); }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.item == b.item && a.count == b.count && a.damage == b.damage && Objects.equals(a.tag, b.tag);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
