package com.example.examplemod.worldgen.chunk;

import com.example.examplemod.worldgen.biome.Legacy18EndBiomeSource;
import com.mojang.serialization.Codec;

import net.minecraft.world.level.chunk.ChunkGenerator;

/** Chunk generator of the legacy 1.8-style end; its codec stores its biome source under "biome_source". */
public class Legacy18EndChunkGenerator extends ChunkGenerator {
    public static final Codec<Legacy18EndChunkGenerator> CODEC = Legacy18EndBiomeSource.CODEC.fieldOf("biome_source").codec()
            .xmap(Legacy18EndChunkGenerator::new, generator -> generator.biomeSource);

    private final Legacy18EndBiomeSource biomeSource;

    public Legacy18EndChunkGenerator(Legacy18EndBiomeSource biomeSource) {
        super(biomeSource);
        this.biomeSource = biomeSource;
    }
}
