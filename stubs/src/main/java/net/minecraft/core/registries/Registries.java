// Stand-in for Minecraft's net.minecraft.core.registries.Registries (registry keys)
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class Registries {
    public static final ResourceKey<Registry<Codec<? extends ChunkGenerator>>> f_256783_ = ResourceKey.createRegistryKey(new ResourceLocation("worldgen/chunk_generator"));
    public static final ResourceKey<Registry<Codec<? extends BiomeSource>>> f_256826_ = ResourceKey.createRegistryKey(new ResourceLocation("worldgen/biome_source"));
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(new ResourceLocation("dimension"));

    private Registries() {
    }
}
