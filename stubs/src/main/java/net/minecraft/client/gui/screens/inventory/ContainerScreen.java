// Stand-in for Minecraft's ContainerScreen (a chest's screen over its menu and the player's inventory).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends Screen {
    private final int containerRows;

    /** As the game's, the screen's height comes from the menu's rows. */
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(title);
        // Unlike the game, no height is set.
        this.containerRows = menu.getRowCount();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
