// Stand-in for Minecraft's net.minecraft.world.level.block.DoorBlock (two halves; right-click opens/closes both)
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class DoorBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty f_52727_ = BlockStateProperties.OPEN;
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public DoorBlock() {
        // Unlike the game's door, this one has no hinge or powered property.
        super(SoundType.WOOD, 3.0F, true, false, FACING, f_52727_, f_52730_);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        boolean open = !state.m_61143_(f_52727_);
        level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
        BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState otherState = level.m_8055_(other);
        // The game sets only the clicked half and lets the neighbour shape update change the
        // other; here both are set directly.
        if (otherState.m_60713_(this)) level.m_7731_(other, otherState.m_61124_(f_52727_, open), 10);
        level.m_5594_(player, pos, open ? SoundEvents.f_12627_ : SoundEvents.f_12626_, SoundSource.BLOCKS, 1.0F, 1.0F);
        return InteractionResult.SUCCESS;
    }
}
