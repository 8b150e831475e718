// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BaseContainerBlockEntity (a block entity holding item slots)
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items;

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.length; }
    @Override public ItemStack m_8020_(int slot) { return items[slot]; }
    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    /**
     * This does nothing here, whereas Minecraft's setChanged marks the chunk as needing a save.
     */
    @Override public void m_6596_() { }
}
