// Stand-in for Minecraft's net.minecraft.resources.ResourceKey (registry name + id, interned so == works)
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry.location + " / " + id, k -> new ResourceKey<>(registry.location, id));
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation registryId) {
        ResourceLocation root = new ResourceLocation("root");
        return (ResourceKey<Registry<T>>) VALUES.computeIfAbsent(root + " / " + registryId, k -> new ResourceKey<>(root, registryId));
    }

    public ResourceLocation m_135782_() { return location; }
    public ResourceLocation location() { return location; }
    public ResourceLocation registry() { return registryName; }

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
