package com.example.examplemod.worldgen.chunk;

import com.example.examplemod.worldgen.biome.Legacy18BiomeSource;
import com.mojang.serialization.Codec;

import net.minecraft.world.level.chunk.ChunkGenerator;

/** Chunk generator of the legacy 1.8-style overworld; its codec stores its biome source under "biome_source". */
public class Legacy18ChunkGenerator extends ChunkGenerator {
    public static final Codec<Legacy18ChunkGenerator> CODEC = Legacy18BiomeSource.CODEC.fieldOf("biome_source").codec()
            .xmap(Legacy18ChunkGenerator::new, generator -> generator.biomeSource);

    private final Legacy18BiomeSource biomeSource;

    public Legacy18ChunkGenerator(Legacy18BiomeSource biomeSource) {
        super(biomeSource);
        this.biomeSource = biomeSource;
    }
}
