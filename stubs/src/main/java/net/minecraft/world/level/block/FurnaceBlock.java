// Stand-in for Minecraft's net.minecraft.world.level.block.FurnaceBlock (with a furnace block entity)
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class FurnaceBlock extends Block {
    public static final DirectionProperty f_48683_ = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * No lit property and no menu on right-click here, unlike the game's furnace.
     */
    public FurnaceBlock() {
        super(SoundType.STONE, 3.5F, true, false, f_48683_);
    }

    @Override public boolean hasBlockEntity() { return true; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new FurnaceBlockEntity(pos, state); }
}
