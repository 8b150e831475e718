// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.TargetGoal (keeps a mob's target while it stays valid)
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() { return mob.m_21133_(Attributes.f_22277_); }

    protected static boolean isValid(LivingEntity t) {
        return t != null && t.m_6084_() && !(t instanceof Player p && (p.m_5833_() || p.m_7500_()));
    }

    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.m_5448_() != null ? mob.m_5448_() : targetMob;
        double d = getFollowDistance();
        // mustSee is stored but never checked here; the game's goal also drops a target the mob
        // has not seen for some ticks.
        if (!isValid(t) || mob.m_20280_(t) > d * d) return false;
        mob.m_6710_(t);
        return true;
    }

    @Override public void start() { mob.m_6710_(targetMob); }

    @Override public void stop() {
        mob.m_6710_(null);
        targetMob = null;
    }
}
