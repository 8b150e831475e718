package com.example.examplemod.worldgen.biome;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.biome.BiomeSource;

/** Biome source of the legacy 1.8-style nether generator; it has no settings, so its codec is a unit. */
public class Legacy18NetherBiomeSource extends BiomeSource {
    public static final Codec<Legacy18NetherBiomeSource> CODEC = Codec.unit(Legacy18NetherBiomeSource::new);
}
