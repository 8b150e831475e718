/*
 * Starts a game, then checks that eight codecs sit under their "watch_jar" ids in two registries
 * reached through DeferredRegister.vanilla and that "random_house" in ForgeRegistries.FEATURES is
 * a RandomHouseFeature. It then places that feature with seeds 0 to 5 at origins 20 blocks apart
 * along x and measures each house only through rows of blocks that dirt() accepts, starting at the
 * origin corner. Each house must have a full floor and roof, a hollow inside, at most three wall
 * openings with a two-high one at y 65, and the six houses must not all share one size.
 */
package com.example.examplemod.worldgen;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.TestGame;
import com.example.examplemod.event.RandomHouseGenerator;
import com.example.examplemod.worldgen.biome.Legacy18BiomeSource;
import com.example.examplemod.worldgen.biome.Legacy18EndBiomeSource;
import com.example.examplemod.worldgen.biome.Legacy18NetherBiomeSource;
import com.example.examplemod.worldgen.biome.VigilBiomeSource;
import com.example.examplemod.worldgen.chunk.Legacy18ChunkGenerator;
import com.example.examplemod.worldgen.chunk.Legacy18EndChunkGenerator;
import com.example.examplemod.worldgen.chunk.Legacy18NetherChunkGenerator;
import com.example.examplemod.worldgen.chunk.VigilChunkGenerator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

/** World generation: the eight chunk generator and biome source codecs and the random house feature, as the loaded mod registers them. */
class WorldgenTest {
    private static ResourceLocation id(String name) {
        return new ResourceLocation("watch_jar", name);
    }

    @Test
    @SuppressWarnings("unchecked")
    void codecsAndFeatureStandInTheirRegistriesAndTheHouseFeatureBuildsAClosedHouseWithADoor() {
        TestGame.start("Steve");
        // Each name is passed as the assertSame message, so a failure names the codec.
        Map.of("legacy18", Legacy18ChunkGenerator.CODEC, "legacy18_nether", Legacy18NetherChunkGenerator.CODEC,
                "legacy18_end", Legacy18EndChunkGenerator.CODEC, "vigil_generator", VigilChunkGenerator.CODEC)
                .forEach((name, codec) -> assertSame(codec, DeferredRegister.vanilla(Registries.f_256783_).getValue(id(name)), name));
        Map.of("legacy18_biome", Legacy18BiomeSource.CODEC, "legacy18_nether_biome", Legacy18NetherBiomeSource.CODEC,
                "legacy18_end_biome", Legacy18EndBiomeSource.CODEC, "vigil_biome", VigilBiomeSource.CODEC)
                .forEach((name, codec) -> assertSame(codec, DeferredRegister.vanilla(Registries.f_256826_).getValue(id(name)), name));
        Feature<NoneFeatureConfiguration> house = (Feature<NoneFeatureConfiguration>) ForgeRegistries.FEATURES.getValue(id("random_house"));
        assertTrue(house instanceof RandomHouseGenerator.RandomHouseFeature);
        ServerLevel level = Host.server.m_129783_();
        Set<String> sizes = new HashSet<>();
        for (int seed = 0; seed < 6; seed++) {
            BlockPos o = new BlockPos(seed * 20, 64, 0);
            // Position (1, 1, 1) lies inside any house at least 3 wide and deep, so the hollow
            // check below fails if place leaves this block.
            level.m_7731_(o.m_7918_(1, 1, 1), Blocks.f_50069_.m_49966_(), 3); // in the way: cleared
            house.place(new FeaturePlaceContext<>(level, RandomSource.create(seed), o, NoneFeatureConfiguration.INSTANCE));
            // Width and depth count dirt from the origin along x and z at floor level; the
            // origin's column counts floor, walls and roof, so a column of 6 gives h = 4.
            int w = run(level, o, 1, 0, 0), d = run(level, o, 0, 0, 1), h = run(level, o, 0, 1, 0) - 2;
            assertTrue(w >= 5 && d >= 5 && h >= 3, "size " + w + "x" + d + "x" + h);
            sizes.add(w + "x" + d + "x" + h);
            List<BlockPos> openings = new ArrayList<>();
            for (int x = 0; x < w; x++) for (int z = 0; z < d; z++) {
                boolean wall = x == 0 || z == 0 || x == w - 1 || z == d - 1;
                // The floor is at y offset 0 and the roof at h + 1, each over the whole w by d
                // area.
                assertTrue(dirt(level, o.m_7918_(x, 0, z)) && dirt(level, o.m_7918_(x, h + 1, z)), "floor and roof");
                for (int y = 1; y <= h; y++) {
                    BlockPos p = o.m_7918_(x, y, z);
                    if (!wall) assertTrue(level.m_8055_(p).m_60795_(), "hollow inside");
                    else if (!dirt(level, p)) openings.add(p);
                }
            }
            assertTrue(openings.size() <= 3, "closed but for the door and a window: " + openings);
            // y 65 is the first layer above the floor at 64, so a door is an opening there with
            // another opening right above it.
            assertTrue(openings.stream().anyMatch(p -> p.m_123342_() == 65 && openings.contains(p.m_7494_())), "a door opening");
        }
        assertTrue(sizes.size() > 1, "different seeds, different sizes: " + sizes);
    }

    private static boolean dirt(ServerLevel level, BlockPos p) {
        return level.m_8055_(p).m_60734_() == Blocks.f_50493_;
    }

    // Dirt blocks in a row from the origin
    private static int run(ServerLevel level, BlockPos o, int dx, int dy, int dz) {
        int n = 0;
        while (dirt(level, o.m_7918_(dx * n, dy * n, dz * n))) n++;
        // The origin is counted too, so dirt at offsets 0 to 6 gives 7, and a non-dirt origin
        // gives 0.
        return n;
    }
}
