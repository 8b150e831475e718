// Stand-in for Minecraft's InventoryScreen (the player's own inventory).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    /**
     * The player is ignored, unlike in Minecraft.
     */
    public InventoryScreen(Player player) {
        super(Component.m_237113_("Inventory"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
