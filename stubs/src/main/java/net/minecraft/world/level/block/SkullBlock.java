// Stand-in for Minecraft's net.minecraft.world.level.block.SkullBlock (a standing head, with a skull block entity)
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SkullBlock extends Block {
    public static final IntegerProperty f_56314_ = BlockStateProperties.f_61390_;

    public SkullBlock() {
        super(SoundType.STONE, 1.0F, false, false, f_56314_);
    }

    @Override public boolean hasBlockEntity() { return true; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SkullBlockEntity(pos, state); }
}
