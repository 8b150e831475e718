// Stand-in for Minecraft's net.minecraft.tags.BlockTags (block tags the mod checks; members are listed by each Block)
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private static final ResourceKey<Registry<Block>> BLOCK = ResourceKey.createRegistryKey(new ResourceLocation("block"));
    public static final TagKey<Block> f_13035_ = TagKey.create(BLOCK, new ResourceLocation("flowers"));

    private BlockTags() {
    }
}
