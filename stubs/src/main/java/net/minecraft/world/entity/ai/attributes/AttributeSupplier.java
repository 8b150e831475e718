// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier (an entity type's base attribute values)
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    public static Builder builder() { return new Builder(); }

    /** Fills an entity's attribute map with fresh instances (what the game's AttributeMap does). */
    public void copyInto(Map<Attribute, AttributeInstance> map) {
        values.forEach((a, v) -> map.put(a, new AttributeInstance(a, v)));
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new HashMap<>();

        public Builder m_22268_(Attribute a, double value) {
            values.put(a, value);
            return this;
        }
        public Builder add(Attribute a) { return m_22268_(a, a.getDefaultValue()); }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
