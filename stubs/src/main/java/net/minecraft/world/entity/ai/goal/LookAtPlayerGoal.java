// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.LookAtPlayerGoal (now and then turn the head toward a nearby entity)
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected Entity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override public boolean canUse() {
        if (mob.m_217043_().m_188501_() >= 0.02F) return false;
        if (mob.m_5448_() != null) lookAt = mob.m_5448_();
        else if (lookAtType == Player.class) lookAt = mob.m_9236_().m_45930_(mob, lookDistance);
        else lookAt = mob.m_9236_().m_45976_(lookAtType, mob.m_20191_().m_82400_(lookDistance)).stream()
                .filter(e -> e != mob).min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return lookAt != null;
    }

    @Override public boolean canContinueToUse() {
        return lookAt.m_6084_() && mob.m_20280_(lookAt) <= lookDistance * lookDistance && lookTime > 0;
    }

    @Override public void start() { lookTime = adjustedTickDelay(40 + mob.m_217043_().m_188503_(40)); }
    @Override public void stop() { lookAt = null; }

    @Override public void tick() {
        turnHead(mob, lookAt.m_20185_() - mob.m_20185_(), lookAt.getEyeY() - mob.getEyeY(), lookAt.m_20189_() - mob.m_20189_());
        lookTime--;
    }

    /** Points the head along the vector (the game eases there through its LookControl). */
    static void turnHead(Mob mob, double dx, double dy, double dz) {
        mob.m_5616_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        mob.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
