// Stand-in for Minecraft's net.minecraft.world.level.ClipContext (a ray from one point to another, and what stops it)
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    /** Whether the ray stops at a block in this state. */
    public boolean stopsAt(BlockState s) {
        if (s.m_60713_(Blocks.WATER)) return fluid != Fluid.NONE;
        return block == Block.COLLIDER ? s.m_280296_() : !s.m_60795_();
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }

    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
