/*
 * Defines a mob that, on the server only, counts its own ticks and discards itself at
 * LIFESPAN_TICKS, and on every earlier tick turns toward the nearest player. It does the turning
 * through the package-visible face helper. TallWatcherEntity also uses that helper, so any change
 * to its angle math changes both entities.
 */
package com.example.examplemod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Silent, invulnerable, AI-less figure that faces the nearest player,
 * then removes itself after LIFESPAN_TICKS.
 */
public class StaticDisplayEntity extends Mob {

    public static final int LIFESPAN_TICKS = 100;
    private int liveTicks = 0;

    public StaticDisplayEntity(EntityType<? extends StaticDisplayEntity> type, Level level) {
        super(type, level);
        this.m_20331_(true);   // invulnerable
        this.m_20225_(true);   // silent
        this.m_21557_(true);   // no AI
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return;
        // The pre-increment makes the first server tick count as 1, so the mob is discarded on its
        // 100th tick, and that tick skips the facing step.
        if (++liveTicks >= LIFESPAN_TICKS) {
            this.m_146870_();
            return;
        }
        // A range of -1.0 asks the level for the nearest player with no distance limit; the result
        // is null only when the level has no player to return.
        Player nearest = this.m_9236_().m_45930_(this, -1.0);
        if (nearest != null) face(this, nearest);
    }

    /** Turns the mob's body, head and pitch toward the player's eyes. */
    static void face(Mob mob, Player player) {
        Vec3 from = mob.m_146892_();
        Vec3 to = player.m_146892_();
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        // Example: eyes straight along +z (dx 0, dz 1) give atan2 = 90°, so yaw 0; straight along
        // +x gives yaw -90. The pitch comes out negative when the player's eyes are higher than
        // the mob's.
        float yaw   = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float)(-Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        mob.m_146922_(yaw);
        mob.m_146926_(pitch);
        // Both fields get the same yaw as the m_146922_ call, so the rotation set above and these
        // two fields stay in step.
        mob.f_20885_ = yaw;
        mob.f_20883_ = yaw;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }
}
