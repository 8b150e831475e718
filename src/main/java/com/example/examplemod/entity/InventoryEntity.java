/*
 * A server-side mob that lives for a fixed number of ticks and removes itself at the end. On each
 * earlier tick it turns its view, and two further rotation fields, toward the eyes of the nearest
 * player. The tick override returns early when the level reports it is client-side, so the counter
 * and the turning run only on the server. The override that takes the distance to the closest
 * player always returns false, so that distance plays no part here.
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
 * Short-lived entity that faces the nearest player, then removes itself
 * after LIFESPAN_TICKS.
 */
public class InventoryEntity extends Mob {

    public static final boolean TEST_MODE = false;

    /**
     * Raised once per server tick, after the superclass tick has run; reaching LIFESPAN_TICKS ends
     * the entity.
     */
    private int liveTicks = 0;
    /**
     * With 13, the entity turns on counted ticks 1 to 12 and is removed on tick 13 without
     * turning.
     */
    private static final int LIFESPAN_TICKS = 13;

    public InventoryEntity(EntityType<? extends InventoryEntity> type, Level level) {
        super(type, level);
        this.m_20331_(true);   // invulnerable (can't be killed)
        this.m_20225_(true);   // silent
        this.m_21557_(true);   // no AI
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the base mob attribute set and sets two attributes to 1.0 and 0.0.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return;

        liveTicks++;
        if (liveTicks >= LIFESPAN_TICKS) {
            // Returning right after removal keeps a discarded entity from turning on its final
            // tick.
            this.m_146870_();
            return;
        }

        // Look at nearest player
        faceNearestPlayer();
    }

    private void faceNearestPlayer() {
        Player nearestPlayer =
                this.m_9236_().m_45930_(this, -1.0);
        // With no player found the rotation keeps its last value.
        if (nearestPlayer == null) return;

        Vec3 entityEyes = this.m_146892_();
        Vec3 playerEyes = nearestPlayer.m_146892_();
        double dx = playerEyes.f_82479_ - entityEyes.f_82479_;
        double dy = playerEyes.f_82480_ - entityEyes.f_82480_;
        double dz = playerEyes.f_82481_ - entityEyes.f_82481_;
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // Subtracting 90 degrees makes a player straight along +z give yaw 0, since atan2(1, 0) is
        // 90; a player along +x gives atan2(0, 1) - 90 = -90.
        float yaw   = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        // Negated so a target above gives negative pitch: dy 1 over a horizontal distance of 1
        // gives -45.
        float pitch = (float)(-Math.toDegrees(Math.atan2(dy, horizontalDist)));
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        // Copying the yaw into both fields keeps them aligned with the view yaw set just above.
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }
}
