// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerSynchronizer (sends a menu's changed slots to its client)
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    /**
     * Only slot changes here; the game's interface also sends initial data, the carried stack and
     * data values.
     */
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);
}
