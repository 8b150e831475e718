// Stand-in for Minecraft's net.minecraft.world.level.block.ChestBlock (with a chest block entity; right-click opens it)
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ChestBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> f_51479_ = BlockStateProperties.CHEST_TYPE;

    public ChestBlock() {
        super(SoundType.WOOD, 2.5F, true, false, FACING, f_51479_);
    }

    @Override public boolean hasBlockEntity() { return true; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    /** Opens the chest's menu for the player (on the server). */
    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Opens even with a block or cat on top and pairs no double chest; the game's chest checks
        // both and returns CONSUME on the server.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ChestBlockEntity chest) player.openMenu(chest);
        return InteractionResult.SUCCESS;
    }
}
