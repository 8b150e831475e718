// Stand-in for Minecraft's net.minecraft.nbt.ListTag (an ordered list of tags)
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    /**
     * Accepts any tag type; the game throws UnsupportedOperationException for one unlike the
     * list's elements.
     */
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    public String m_128778_(int i) { return i < size() ? get(i).getAsString() : ""; }

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override public String getAsString() { return toString(); }
}
