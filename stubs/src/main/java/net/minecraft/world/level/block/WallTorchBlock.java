// Stand-in for Minecraft's net.minecraft.world.level.block.WallTorchBlock
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class WallTorchBlock extends Block {
    public static final DirectionProperty f_58119_ = BlockStateProperties.HORIZONTAL_FACING;

    public WallTorchBlock() {
        super(SoundType.WOOD, 0, false, false, f_58119_);
    }
}
