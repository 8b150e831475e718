// Stand-in for Forge's ForgeRegistry: a plain two-way map between ids and objects.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<String, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    @Override
    public void register(ResourceLocation key, V value) {
        byKey.put(key.toString(), value);
        keys.put(value, key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        // Unknown ids give null here; Forge's defaulted registries, such as items and blocks, give
        // air instead.
        return byKey.get(key.toString());
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key.toString());
    }
}
