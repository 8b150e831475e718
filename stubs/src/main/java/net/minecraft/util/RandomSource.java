// Stand-in for Minecraft's net.minecraft.util.RandomSource (backed by java.util.Random)
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new Impl(new Random()); }
    static RandomSource create(long seed) { return new Impl(new Random(seed)); }

    int m_188503_(int bound);
    long m_188505_();
    boolean m_188499_();
    float m_188501_();
    double m_188500_();

    /** java.util.Random underneath. */
    final class Impl implements RandomSource {
        private final Random r;

        Impl(Random r) {
            this.r = r;
        }

        @Override public int m_188503_(int bound) { return r.nextInt(bound); }
        @Override public long m_188505_() { return r.nextLong(); }
        @Override public boolean m_188499_() { return r.nextBoolean(); }
        @Override public float m_188501_() { return r.nextFloat(); }
        @Override public double m_188500_() { return r.nextDouble(); }
    }
}
