// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.PanicGoal (run to a random spot after being hurt)
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    private double x, y, z;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override public boolean canUse() {
        // Unlike Minecraft, burning or freezing never causes panic, and the spot is not checked
        // for reachability.
        if (mob.getLastHurtByMob() == null) return false;
        x = mob.m_20185_() + mob.m_217043_().m_188503_(11) - 5;
        y = mob.m_20186_();
        z = mob.m_20189_() + mob.m_217043_().m_188503_(11) - 5;
        return true;
    }

    @Override public void start() { mob.m_21573_().m_26519_(x, y, z, speedModifier); }
    @Override public boolean canContinueToUse() { return !mob.m_21573_().isDone(); }
}
