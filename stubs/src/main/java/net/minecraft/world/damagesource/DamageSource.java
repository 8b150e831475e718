// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (damage type id and the entity causing it)
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity causingEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
    }

    public Entity m_7639_() { return causingEntity; }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
