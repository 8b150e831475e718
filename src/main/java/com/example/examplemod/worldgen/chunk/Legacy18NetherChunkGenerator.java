package com.example.examplemod.worldgen.chunk;

import com.example.examplemod.worldgen.biome.Legacy18NetherBiomeSource;
import com.mojang.serialization.Codec;

import net.minecraft.world.level.chunk.ChunkGenerator;

/** Chunk generator of the legacy 1.8-style nether; its codec stores its biome source under "biome_source". */
public class Legacy18NetherChunkGenerator extends ChunkGenerator {
    public static final Codec<Legacy18NetherChunkGenerator> CODEC = Legacy18NetherBiomeSource.CODEC.fieldOf("biome_source").codec()
            .xmap(Legacy18NetherChunkGenerator::new, generator -> generator.biomeSource);

    private final Legacy18NetherBiomeSource biomeSource;

    public Legacy18NetherChunkGenerator(Legacy18NetherBiomeSource biomeSource) {
        super(biomeSource);
        this.biomeSource = biomeSource;
    }
}
