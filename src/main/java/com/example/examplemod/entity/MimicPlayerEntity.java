/*
 * Defines a hostile monster that picks the nearest visible player as its target, chases and
 * strikes it in melee, wanders while avoiding water, and turns to look at players within 16
 * blocks. createAttributes starts from the base monster attributes and overrides four of them.
 */
package com.example.examplemod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A player look-alike that follows and attacks the nearest player. */
public class MimicPlayerEntity extends Monster {

    public MimicPlayerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win in the goal selector, so melee attack preempts strolling, which
        // preempts looking. The speed factor 1.2 applies during the chase, and true keeps it
        // pursuing a target it cannot see.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, true));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 16f));
        // The target selector feeds the melee goal. Its true argument means a player must be in
        // line of sight to be chosen.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
