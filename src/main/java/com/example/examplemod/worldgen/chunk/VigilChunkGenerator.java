package com.example.examplemod.worldgen.chunk;

import com.example.examplemod.worldgen.biome.VigilBiomeSource;
import com.mojang.serialization.Codec;

import net.minecraft.world.level.chunk.ChunkGenerator;

/** Chunk generator of the Vigil world; its codec stores its biome source under "biome_source". */
public class VigilChunkGenerator extends ChunkGenerator {
    public static final Codec<VigilChunkGenerator> CODEC = VigilBiomeSource.CODEC.fieldOf("biome_source").codec()
            .xmap(VigilChunkGenerator::new, generator -> generator.biomeSource);

    private final VigilBiomeSource biomeSource;

    public VigilChunkGenerator(VigilBiomeSource biomeSource) {
        super(biomeSource);
        this.biomeSource = biomeSource;
    }
}
