// Stand-in for Minecraft's net.minecraft.world.inventory.CraftingMenu (result slot 0, grid 1-9, then the player's; no recipes)
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class CraftingMenu extends AbstractContainerMenu {
    public final SimpleContainer craftSlots = new SimpleContainer(9);
    public final SimpleContainer resultSlots = new SimpleContainer(1);

    public CraftingMenu(int containerId, Inventory inv) {
        super(containerId);
        addSlot(new Slot(resultSlots, 0, 124, 35));
        for (int r = 0; r < 3; r++) for (int c = 0; c < 3; c++) addSlot(new Slot(craftSlots, c + r * 3, 30 + c * 18, 17 + r * 18));
        addPlayerSlots(inv, 84);
    }
}
