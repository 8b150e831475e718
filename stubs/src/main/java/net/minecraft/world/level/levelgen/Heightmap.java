// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap (which blocks count for a column's height)
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.m_60795_()), OCEAN_FLOOR(BlockState::m_280296_),
        /**
         * Minecraft counts any fluid here, including lava, not only water.
         */
        MOTION_BLOCKING(s -> s.m_280296_() || s.m_60713_(Blocks.WATER)),
        /**
         * Minecraft's version of this type also skips leaves.
         */
        MOTION_BLOCKING_NO_LEAVES(s -> s.m_280296_() || s.m_60713_(Blocks.WATER));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        public Predicate<BlockState> isOpaque() { return opaque; }
    }
}
