// Stand-in for Minecraft's CraftingScreen (a crafting table's screen over its menu and the player's inventory).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

public class CraftingScreen extends Screen {
    public CraftingScreen(CraftingMenu menu, Inventory inventory, Component title) {
        // Unlike the game, the menu is discarded.
        super(title);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
