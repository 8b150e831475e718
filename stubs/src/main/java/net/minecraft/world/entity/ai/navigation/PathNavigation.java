// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (no pathfinding: steps straight toward the goal)
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Entity targetEntity;
    private double tx, ty, tz, speedModifier;
    private boolean active;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** Heads for the position; true (a straight path always exists). */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetEntity = null;
        tx = x; ty = y; tz = z;
        speedModifier = speed;
        active = true;
        return true;
    }

    /** Follows the entity until within a block of it. */
    public boolean m_5624_(Entity entity, double speed) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        targetEntity = entity;
        return true;
    }

    public void m_26573_() { active = false; targetEntity = null; }
    public boolean isDone() { return !active; }

    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (!targetEntity.m_6084_()) { m_26573_(); return; }
            tx = targetEntity.m_20185_(); ty = targetEntity.m_20186_(); tz = targetEntity.m_20189_();
        }
        double dx = tx - mob.m_20185_(), dy = ty - mob.m_20186_(), dz = tz - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double stop = targetEntity != null ? 1.0 : 0.0;
        double step = Math.min(speedModifier * mob.m_21133_(Attributes.f_22279_), dist - stop);
        if (step <= 1.0E-4) {
            if (targetEntity == null) m_26573_();
            return;
        }
        // Sets the position directly along a straight line, through blocks and upward as readily
        // as down; the game's navigation plans a path around obstacles and leaves moving to the
        // mob's move control.
        mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_() + dy / dist * step, mob.m_20189_() + dz / dist * step);
        if (dx * dx + dz * dz > 1.0E-6) {
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            mob.m_146922_(yaw);
            mob.m_5618_(yaw);
        }
    }
}
