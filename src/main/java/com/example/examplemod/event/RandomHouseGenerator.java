/*
 * Defines a world-generation feature that builds a hollow box house at the feature origin and
 * registers it through a DeferredRegister. register must attach FEATURES to the mod event bus
 * before RANDOM_HOUSE can resolve to the feature. When placed, the feature picks a random size and
 * fills every shell position with dirt. It clears the interior, then cuts a door and a back
 * window.
 */
package com.example.examplemod.event;

import com.example.examplemod.watch_jar;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the watch_jar:random_house world-generation feature: a small dirt house of random size. */
public class RandomHouseGenerator {
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, watch_jar.MODID);

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> RANDOM_HOUSE =
            FEATURES.register("random_house", RandomHouseFeature::new);

    /**
     * Attaches the register to the mod event bus so the feature entry is created during
     * registration.
     */
    public static void register(IEventBus modEventBus) {
        FEATURES.register(modEventBus);
    }

    /** Floor at the origin, dirt walls and roof, a two-high door opening in front and a window at the back. */
    public static class RandomHouseFeature extends Feature<NoneFeatureConfiguration> {
        public RandomHouseFeature() {
            super(NoneFeatureConfiguration.CODEC);
        }

        @Override
        public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
            WorldGenLevel level = context.level();
            BlockPos origin = context.origin();
            RandomSource random = context.random();
            // nextInt(4) gives 0–3, so width and depth are 5–8 blocks including the walls.
            // nextInt(2) gives an inner height of 3–4, with the floor at y 0 and the roof at y
            // height+1.
            int width = 5 + random.m_188503_(4);   // outer size 5-8
            int depth = 5 + random.m_188503_(4);
            int height = 3 + random.m_188503_(2);  // inside height 3-4
            BlockState dirt = Blocks.f_50493_.m_49966_();
            BlockState air = Blocks.f_50016_.m_49966_();

            for (int x = 0; x < width; x++) {
                for (int z = 0; z < depth; z++) {
                    // y runs from 0 to height+1 inclusive. With height 3 that is five layers:
                    // floor, three inside layers, roof.
                    for (int y = 0; y <= height + 1; y++) {
                        BlockPos pos = origin.m_7918_(x, y, z);
                        boolean shell = y == 0 || y == height + 1 || x == 0 || z == 0 || x == width - 1 || z == depth - 1;
                        // Shell positions become dirt. Interior positions that are not already air
                        // become air, so terrain the box overlaps is hollowed out. Flag 3 notifies
                        // neighbours and clients.
                        if (shell) level.m_7731_(pos, dirt, 3);
                        else if (!level.m_8055_(pos).m_60795_()) level.m_7731_(pos, air, 3);
                    }
                }
            }
            // The door column is the middle of the front wall at z 0. Width 7 gives x 3, and width
            // 6 also gives x 3, one block right of centre.
            int door = width / 2;
            // Two blocks high, at y 1 and 2, cut through the dirt wall just placed, so this must
            // run after the loop.
            level.m_7731_(origin.m_7918_(door, 1, 0), air, 3);
            level.m_7731_(origin.m_7918_(door, 2, 0), air, 3);
            // A single block at y 2 in the back wall, in the door's column, serves as the window.
            level.m_7731_(origin.m_7918_(door, 2, depth - 1), air, 3);
            // Reports success whatever was built.
            return true;
        }
    }
}
