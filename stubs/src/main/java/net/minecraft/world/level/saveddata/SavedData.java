// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData (data kept per level, with a dirty flag)
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** Writes this data into the tag; subclasses override this or save (the official name). Callers use this one. */
    public CompoundTag m_7176_(CompoundTag tag) { return save(tag); }

    public CompoundTag save(CompoundTag tag) {
        throw new AbstractMethodError(getClass().getName() + " overrides neither m_7176_ nor save");
    }

    public void m_77762_() { setDirty(true); }
    public void setDirty() { m_77762_(); }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }
}
