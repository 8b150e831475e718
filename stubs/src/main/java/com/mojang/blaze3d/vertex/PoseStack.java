// Stand-in for Mojang's PoseStack: keeps only the scale of each pushed pose (nothing is drawn).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {1, 1, 1});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void scale(float x, float y, float z) {
        float[] s = poses.peek();
        s[0] *= x;
        s[1] *= y;
        s[2] *= z;
    }

    /** The current scale {x, y, z}. */
    public float[] currentScale() {
        return poses.peek().clone();
    }
}
