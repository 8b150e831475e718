// Stand-in for Minecraft's net.minecraft.world.level.WorldGenLevel (what world generation may read and write)
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldGenLevel {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    BlockState m_8055_(BlockPos pos);
}
