// Stand-in for Minecraft's net.minecraft.world.level.block.BedBlock (two halves: FOOT, and HEAD in the facing direction)
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Right-clicking does nothing here, while the game's bed lets a player sleep.
 */
public class BedBlock extends Block {
    public static final DirectionProperty f_54117_ = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;

    public BedBlock() {
        super(SoundType.WOOD, 0.2F, true, false, f_54117_, PART);
    }
}
