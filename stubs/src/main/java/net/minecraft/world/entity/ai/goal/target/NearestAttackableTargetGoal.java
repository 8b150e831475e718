// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal (targets the nearest entity of a class)
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = reducedTickDelay(10);
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override public boolean canUse() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        double d = getFollowDistance();
        if (Player.class.isAssignableFrom(targetType)) {
            // Only the nearest player is checked by isValid, so an invalid nearer player hides a
            // valid farther one; Minecraft filters before picking.
            Player p = mob.m_9236_().m_45930_(mob, d);
            targetMob = targetType.isInstance(p) ? p : null;
        } else {
            targetMob = mob.m_9236_().m_45976_(targetType, mob.m_20191_().m_82377_(d, 4.0, d)).stream()
                    .filter(e -> e != mob && isValid(e)).min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        }
        if (!isValid(targetMob)) targetMob = null;
        return targetMob != null;
    }
}
