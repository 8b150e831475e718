package com.example.examplemod.worldgen.biome;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.biome.BiomeSource;

/** Biome source of the Vigil world generator; it has no settings, so its codec is a unit. */
public class VigilBiomeSource extends BiomeSource {
    public static final Codec<VigilBiomeSource> CODEC = Codec.unit(VigilBiomeSource::new);
}
