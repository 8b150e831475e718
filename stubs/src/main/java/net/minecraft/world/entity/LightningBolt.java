// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt (thunder on its first tick, hurts living things nearby, gone after 3 ticks)
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (life == 2) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.lightning_bolt.thunder")), SoundSource.WEATHER, 10000.0F, 0.8F);
            if (!visualOnly) {
                for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82377_(3.0, 6.0, 3.0))) {
                    // Only calls hurt with 5 on living entities; Minecraft calls each nearby
                    // entity's thunder hit, which also sets it on fire and can transform some
                    // mobs, and it lights fire on blocks.
                    e.m_6469_(damageSources().lightningBolt(), 5.0F);
                }
            }
        }
        if (--life < 0) m_146870_();
    }

    @Override public SoundSource getSoundSource() { return SoundSource.WEATHER; }
}
