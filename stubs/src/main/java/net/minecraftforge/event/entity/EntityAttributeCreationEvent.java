// Stand-in for Forge's EntityAttributeCreationEvent (mod bus): collects each entity type's attributes.
package net.minecraftforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    /** What the mod put, for the host to hand to its entity types. */
    public final Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (attributes.put(entity, map) != null) throw new IllegalStateException("Duplicate attributes for " + entity);
        DefaultAttributes.put(entity, map);
    }
}
