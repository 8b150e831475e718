// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (makes a level's damage sources)
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null);
    private final DamageSource lightning = new DamageSource("lightningBolt", null);
    private final DamageSource starve = new DamageSource("starve", null);

    public DamageSource m_269425_() { return generic; }
    public DamageSource lightningBolt() { return lightning; }
    public DamageSource starve() { return starve; }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
}
