// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal (one AI behaviour run by a GoalSelector)
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();
    public boolean canContinueToUse() { return canUse(); }
    public boolean isInterruptable() { return true; }
    public void start() { }
    public void stop() { }
    public boolean requiresUpdateEveryTick() { return false; }
    public void tick() { }

    public void setFlags(EnumSet<Flag> newFlags) {
        flags.clear();
        flags.addAll(newFlags);
    }
    public EnumSet<Flag> getFlags() { return flags; }

    protected int adjustedTickDelay(int ticks) { return requiresUpdateEveryTick() ? ticks : reducedTickDelay(ticks); }
    protected static int reducedTickDelay(int ticks) { return (ticks + 1) / 2; }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
