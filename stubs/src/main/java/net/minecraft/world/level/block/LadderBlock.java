// Stand-in for Minecraft's net.minecraft.world.level.block.LadderBlock
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class LadderBlock extends Block {
    public static final DirectionProperty f_54337_ = BlockStateProperties.HORIZONTAL_FACING;

    public LadderBlock() {
        // Unlike Minecraft's ladder, there is no waterlogged property.
        super(SoundType.LADDER, 0.4F, false, false, f_54337_);
    }
}
