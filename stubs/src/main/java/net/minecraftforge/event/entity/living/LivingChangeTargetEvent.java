// Stand-in for Forge's LivingChangeTargetEvent (a mob picks a new target; cancelling keeps the old one).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingChangeTargetEvent extends LivingEvent {
    /**
     * Final here, with no setNewTarget, unlike Forge, where a listener may change the target.
     */
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget) {
        super(entity);
        this.newTarget = originalTarget;
    }

    public LivingEntity getNewTarget() {
        return newTarget;
    }

}
