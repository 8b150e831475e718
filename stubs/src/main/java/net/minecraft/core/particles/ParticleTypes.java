// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes (the particle kinds the mod uses)
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("minecraft:poof");

    private ParticleTypes() {
    }
}
