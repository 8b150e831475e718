// Stand-in for Minecraft's net.minecraft.world.level.block.entity.ChestBlockEntity (27 slots, opened as a chest menu)
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BaseContainerBlockEntity implements MenuProvider {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, 27);
    }

    @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return ChestMenu.threeRows(containerId, inventory, this);
    }

    /**
     * This is always the default title, whereas Minecraft's chest shows its custom name when one
     * is set.
     */
    @Override public Component getDisplayName() { return Component.translatable("container.chest"); }
}
