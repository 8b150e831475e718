// Stand-in for Forge's DeferredRegister: its objects are created when RegisterEvent is posted on the bus it joined.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> factory) {
    }

    /** Stand-in: the vanilla registries named by a ResourceKey (e.g. chunk generator codecs), as plain keyed registries. */
    private static final Map<ResourceKey<?>, IForgeRegistry<?>> VANILLA = new ConcurrentHashMap<>();
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<Entry<T>> entries = new ArrayList<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(vanilla(key), modid);
    }

    @SuppressWarnings("unchecked")
    public static <B> IForgeRegistry<B> vanilla(ResourceKey<? extends Registry<B>> key) {
        return (IForgeRegistry<B>) VANILLA.computeIfAbsent(key, k -> new ForgeRegistry<>());
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> factory) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        // Forge throws on a duplicate name; here both entries are kept.
        entries.add(new Entry<>((RegistryObject<T>) object, factory));
        return object;
    }

    public void register(IEventBus bus) {
        // Forge acts only on the RegisterEvent for this register's registry; here any
        // RegisterEvent creates and registers every entry, and a second one runs the factories
        // again.
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, e -> {
            for (Entry<T> entry : entries) {
                T value = entry.factory().get();
                entry.object().set(value);
                registry.register(entry.object().getId(), value);
            }
        });
    }
}
