// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer (the value type of synched entity data; no wire format needed in one process)
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
