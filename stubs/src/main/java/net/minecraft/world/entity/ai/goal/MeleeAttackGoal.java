// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MeleeAttackGoal (walk to the target and hit it when in reach)
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private static boolean attackable(LivingEntity t) {
        return t != null && t.m_6084_() && !(t instanceof Player p && (p.m_5833_() || p.m_7500_()));
    }

    @Override public boolean canUse() { return attackable(mob.m_5448_()); }

    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.m_5448_();
        return attackable(t) && (followingTargetEvenIfNotSeen || !mob.m_21573_().isDone());
    }

    @Override public void start() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        ticksUntilNextAttack = 0;
    }

    @Override public void stop() {
        LivingEntity t = mob.m_5448_();
        if (t != null && !attackable(t)) mob.m_6710_(null);
        mob.m_21573_().m_26573_();
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override public void tick() {
        LivingEntity t = mob.m_5448_();
        if (t == null) return;
        mob.lookAt(t, 30.0F, 30.0F);
        // Repaths only once the current path is done; Minecraft recomputes the path every few
        // ticks while the target is in sight.
        if (mob.m_21573_().isDone()) mob.m_21573_().m_5624_(t, speedModifier);
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        double reach = mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + t.m_20205_();
        if (mob.m_20280_(t) <= reach && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = adjustedTickDelay(20);
            // Minecraft also swings the mob's arm here.
            mob.doHurtTarget(t);
        }
    }
}
