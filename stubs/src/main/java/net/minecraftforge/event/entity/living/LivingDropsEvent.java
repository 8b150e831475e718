// Stand-in for Forge's LivingDropsEvent (cancelling drops nothing).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingDropsEvent extends LivingEvent {
    private final DamageSource source;

    /**
     * No drop list is held here, unlike Forge's getDrops.
     */
    public LivingDropsEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() {
        return source;
    }
}
