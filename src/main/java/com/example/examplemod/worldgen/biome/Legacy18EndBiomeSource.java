package com.example.examplemod.worldgen.biome;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.biome.BiomeSource;

/** Biome source of the legacy 1.8-style end generator; it has no settings, so its codec is a unit. */
public class Legacy18EndBiomeSource extends BiomeSource {
    public static final Codec<Legacy18EndBiomeSource> CODEC = Codec.unit(Legacy18EndBiomeSource::new);
}
