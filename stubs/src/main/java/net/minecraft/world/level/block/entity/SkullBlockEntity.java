// Stand-in for Minecraft's net.minecraft.world.level.block.entity.SkullBlockEntity (whose head it shows)
package net.minecraft.world.level.block.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SkullBlockEntity extends BlockEntity {
    private GameProfile owner;

    public SkullBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * Only stores the profile here; the game also completes it and marks the entity changed.
     */
    public void m_59769_(GameProfile owner) { this.owner = owner; }
}
