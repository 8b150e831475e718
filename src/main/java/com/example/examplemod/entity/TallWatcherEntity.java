/*
 * Defines a stationary monster that, on the server, leaves once it has lived MAX_LIFETIME_TICKS or
 * once the nearest player within WATCH_RANGE is closer than LEAVE_DISTANCE. Until then it turns
 * itself toward that player each tick through StaticDisplayEntity.face. The seen flag limits the
 * sound to one play per entity, on the first tick the player's view points at it.
 */
package com.example.examplemod.entity;

import com.example.examplemod.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A thin, very tall figure that stands still and watches the nearest player.
 * Plays its sound the first time the player looks at it; leaves when the
 * player comes close or after MAX_LIFETIME_TICKS.
 */
public class TallWatcherEntity extends Monster {

    public static final int MAX_LIFETIME_TICKS = 1200;
    public static final double LEAVE_DISTANCE  = 10.0;
    /**
     * One value drives four things: the attribute f_22277_, the look goal's range, the
     * nearest-player search and the sound volume, so changing it changes all four together.
     */
    private static final double WATCH_RANGE    = 64.0;

    private int lifetimeTicks = 0;
    private boolean seen = false;

    public TallWatcherEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, WATCH_RANGE)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, (float) WATCH_RANGE));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        // With 1200 and the pre-increment, the watcher is discarded on its 1200th server tick,
        // even while a player is still looking at it.
        if (++lifetimeTicks >= MAX_LIFETIME_TICKS) { this.m_146870_(); return; }

        Player target = this.m_9236_().m_45930_(this, WATCH_RANGE);
        if (target == null) return;
        // Distance is measured before turning, so a player who steps within 10 blocks removes the
        // watcher on that same tick, without a sound.
        if (this.m_20270_(target) < LEAVE_DISTANCE) { this.m_146870_(); return; }

        StaticDisplayEntity.face(this, target);
        // The check runs after face on the same tick. The volume below works out to 64 / 16 =
        // 4.0f.
        if (!seen && isLookedAtBy(target)) {
            seen = true;
            // A sound carries 16 blocks per unit of volume: loud enough to reach across WATCH_RANGE
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.TALL_WATCHER_SOUND.get(),
                    SoundSource.HOSTILE, (float) (WATCH_RANGE / 16.0), 1.0f);
        }
    }

    private boolean isLookedAtBy(Player player) {
        Vec3 toMe = this.m_146892_().m_82546_(player.m_146892_()).m_82541_();
        // Both vectors are normalised, so the dot product is the cosine of the angle between the
        // view direction and the line from eye to eye. Above 0.95 means within about 18 degrees.
        return player.m_20252_(1.0f).m_82541_().m_82526_(toMe) > 0.95;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }
}
