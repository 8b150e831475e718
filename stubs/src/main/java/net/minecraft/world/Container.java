// Stand-in for Minecraft's net.minecraft.world.Container (numbered item slots)
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();
    ItemStack m_8020_(int slot);
    void m_6836_(int slot, ItemStack stack);
    void m_6596_();

    /**
     * A default here; the game's Container declares isEmpty abstract.
     */
    default boolean isEmpty() {
        for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }
}
