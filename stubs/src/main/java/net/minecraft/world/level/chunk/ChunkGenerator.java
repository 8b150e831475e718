// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkGenerator (terrain generation; the stand-in generates nothing)
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;

public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }
}
