/*
 * Defines a hostile monster that swims, picks the nearest visible player as its target and attacks
 * in melee, with higher health, damage and follow range than MimicPlayerEntity. Its tick override
 * returns early when the level's f_46443_ flag is set. Otherwise, while m_5448_ returns a target,
 * it plays ModSounds.CHASE at its position on a countdown. Losing the target resets the countdown,
 * so the next chase opens with the sound.
 */
package com.example.examplemod.entity;

import com.example.examplemod.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The Understudy's true form: hunts the nearest player, playing the chase sound while it has a target. */
public class RevenantEntity extends Monster {

    private static final int CHASE_SOUND_TICKS = 60;
    /**
     * 0 means the sound is due on the first tick that has a target.
     */
    private int chaseSoundTimer = 0;

    public RevenantEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_21552_()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22281_, 7.0)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22278_, 0.8);
    }

    @Override
    protected void m_8099_() {
        // FloatGoal at priority 0 runs ahead of every other goal and keeps the mob from sinking in
        // water.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, true));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 32f));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        // Clearing the timer here makes every new chase start with the sound immediately.
        if (this.m_5448_() == null) { chaseSoundTimer = 0; return; }
        // The comparison uses the value before the decrement. After a sound the timer holds 60,
        // and ticks that read 60 down to 1 stay silent, so the sound repeats every 61 ticks while
        // a target stays set.
        if (chaseSoundTimer-- <= 0) {
            chaseSoundTimer = CHASE_SOUND_TICKS;
            // The sound plays at its block position in the HOSTILE category, at volume and pitch
            // 1.
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.CHASE.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
        }
    }
}
