// Stand-in for Minecraft's net.minecraft.world.inventory.CraftingMenu (result slot 0, grid 1-9, then the player's; one recipe)
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CraftingMenu extends AbstractContainerMenu {
    /** The grid tells the menu of each change, as the game's crafting container does. */
    public final SimpleContainer craftSlots = new SimpleContainer(9) {
        @Override public void m_6596_() { slotsChanged(this); }
    };
    public final SimpleContainer resultSlots = new SimpleContainer(1);
    private final Inventory inventory;

    public CraftingMenu(int containerId, Inventory inv) {
        super(containerId);
        inventory = inv;
        addSlot(new Slot(resultSlots, 0, 124, 35));
        for (int r = 0; r < 3; r++) for (int c = 0; c < 3; c++) addSlot(new Slot(craftSlots, c + r * 3, 30 + c * 18, 17 + r * 18));
        addPlayerSlots(inv, 84);
    }

    /**
     * The server's menu fills the result slot from the recipe the grid matches, else empties it (the client's gets it by a slot
     * packet). The one recipe known is vanilla's shapeless oak_planks: one oak log (of the tag #oak_logs) gives four oak planks.
     */
    public void slotsChanged(Container container) {
        if (inventory.player.m_9236_().f_46443_) return;
        List<Item> grid = new ArrayList<>();
        for (int i = 0; i < craftSlots.m_6643_(); i++) if (!craftSlots.m_8020_(i).m_41619_()) grid.add(craftSlots.m_8020_(i).getItem());
        resultSlots.m_6836_(0, grid.equals(List.of(Items.OAK_LOG)) ? new ItemStack(Items.OAK_PLANKS, 4) : ItemStack.f_41583_);
    }
}
