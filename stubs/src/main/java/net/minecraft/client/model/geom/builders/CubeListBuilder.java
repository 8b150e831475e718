// Stand-in for Minecraft's CubeListBuilder (the boxes of one part).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    final List<float[]> cubes = new ArrayList<>();

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    /**
     * Texture offsets are ignored, unlike Minecraft, which maps later boxes' UVs from them.
     */
    public CubeListBuilder texOffs(int u, int v) {
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.f_171458_);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation grow) {
        float g = grow.grow;
        cubes.add(new float[] {x - g, y - g, z - g, width + 2 * g, height + 2 * g, depth + 2 * g});
        return this;
    }
}
