// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.RandomLookAroundGoal (now and then look in a random direction)
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private double relX, relZ;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { return mob.m_217043_().m_188501_() < 0.02F; }
    @Override public boolean canContinueToUse() { return lookTime >= 0; }

    @Override public void start() {
        double a = Math.PI * 2 * mob.m_217043_().m_188500_();
        relX = Math.cos(a);
        relZ = Math.sin(a);
        lookTime = 20 + mob.m_217043_().m_188503_(20);
    }

    @Override public void tick() {
        lookTime--;
        LookAtPlayerGoal.turnHead(mob, relX, 0, relZ);
    }
}
