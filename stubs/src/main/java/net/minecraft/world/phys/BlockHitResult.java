// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult (a ray hit on a block face, or a miss)
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(false, location, direction, pos, inside);
    }

    /**
     * The inside flag is dropped here, while the game keeps it for isInside.
     */
    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.blockPos = pos;
    }

    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(true, location, direction, pos, false);
    }

    public BlockPos getBlockPos() { return blockPos; }

    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
