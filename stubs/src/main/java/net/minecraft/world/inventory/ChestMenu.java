// Stand-in for Minecraft's net.minecraft.world.inventory.ChestMenu (a chest's rows of slots, then the player's)
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    /**
     * Unlike the game's ChestMenu, the container's startOpen and stopOpen are never called and
     * there is no shift-click transfer.
     */
    private ChestMenu(int containerId, Inventory inv, Container container, int rows) {
        super(containerId);
        this.container = container;
        this.rows = rows;
        for (int r = 0; r < rows; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(container, c + r * 9, 8 + c * 18, 18 + r * 18));
        addPlayerSlots(inv, 31 + rows * 18);
    }

    public static ChestMenu threeRows(int containerId, Inventory inv) { return threeRows(containerId, inv, new SimpleContainer(27)); }

    public static ChestMenu threeRows(int containerId, Inventory inv, Container container) { return new ChestMenu(containerId, inv, container, 3); }

    public int getRowCount() { return rows; }

    public Container m_39261_() { return container; }
}
