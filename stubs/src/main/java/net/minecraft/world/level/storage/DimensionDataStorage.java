// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage (a level's SavedData by name, kept in memory)
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    /** Saved tags by name; computeIfAbsent loads from here when the data is not cached (see save()). */
    private final Map<String, CompoundTag> saved = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? loader.apply(tag.m_128469_("data")) : factory.get();
            cache.put(name, data);
        }
        return data;
    }

    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return m_164861_(loader, factory, name);
    }

    /** Writes every dirty data to its tag and forgets the objects, so the next computeIfAbsent loads them back. */
    public void save() {
        cache.forEach((name, data) -> {
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            saved.put(name, root);
            data.setDirty(false);
        });
        cache.clear();
    }
}
