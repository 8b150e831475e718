// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData (an entity's defined values by accessor id)
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** A new accessor for the class; ids continue after those of its superclasses, as in the game. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Integer n = NEXT_ID.get(c);
            if (n != null) { id = n; break; }
        }
        // Ids have no upper limit here; the game throws IllegalArgumentException once an id passes
        // 254.
        NEXT_ID.put(clazz, id + 1);
        return serializer.createAccessor(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.getId())) throw new IllegalArgumentException("Duplicate id value for " + key.getId() + " in " + entity);
        values.put(key.getId(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.getId())) throw new IllegalArgumentException("Unknown data id " + key.getId() + " in " + entity);
        return (T) values.get(key.getId());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.getId())) throw new IllegalArgumentException("Unknown data id " + key.getId() + " in " + entity);
        // Only the dirty flag changes; the game also calls the entity's onSyncedDataUpdated hook.
        if (!Objects.equals(values.put(key.getId(), value), value)) dirty = true;
    }

    public boolean isDirty() { return dirty; }
}
