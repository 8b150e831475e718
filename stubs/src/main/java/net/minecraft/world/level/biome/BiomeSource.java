// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeSource (which biome is where; the stand-in places none)
package net.minecraft.world.level.biome;

public abstract class BiomeSource {
    protected BiomeSource() {
    }
}
