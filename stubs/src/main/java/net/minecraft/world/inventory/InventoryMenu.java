// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu (the player's own menu: result, 2x2 grid, armor, inventory, offhand)
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    /**
     * Nothing fills the result slot from this grid, unlike the game's menu, which crafts from it.
     */
    public final SimpleContainer craftSlots = new SimpleContainer(4);
    public final SimpleContainer resultSlots = new SimpleContainer(1);
    public final boolean active;

    public InventoryMenu(Inventory inv, boolean active, Player owner) {
        super(0);
        this.active = active;
        addSlot(new Slot(resultSlots, 0, 154, 28));
        for (int i = 0; i < 4; i++) addSlot(new Slot(craftSlots, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) addSlot(new Slot(inv, 39 - i, 8, 8 + i * 18));
        addPlayerSlots(inv, 84);
        addSlot(new Slot(inv, 40, 77, 62));
    }
}
