// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (damage type id and the entity causing it)
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, Entity causingEntity, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public Entity m_7639_() { return causingEntity; }
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
