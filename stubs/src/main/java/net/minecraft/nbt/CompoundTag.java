// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (named tags; numbers are kept as boxed values)
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** Contains a value of the given tag type (99 = any number). */
    public boolean contains(String key, int type) {
        Object v = tags.get(key);
        if (v == null) return false;
        if (type == 99) return v instanceof Number;
        return typeOf(v) == type;
    }


    public Tag m_128365_(String key, Tag value) { tags.put(key, value); return value; }
    public void m_128405_(String key, int v) { tags.put(key, v); }
    public void m_128356_(String key, long v) { tags.put(key, v); }
    public void m_128347_(String key, double v) { tags.put(key, v); }
    public void m_128379_(String key, boolean v) { tags.put(key, (byte) (v ? 1 : 0)); }
    public void putLong(String key, long v) { m_128356_(key, v); }
    public void putBoolean(String key, boolean v) { m_128379_(key, v); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void m_128362_(String key, UUID id) { tags.put(key, new int[] {(int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(), (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()}); }

    public int m_128451_(String key) { return tags.get(key) instanceof Number n ? n.intValue() : 0; }
    public long m_128454_(String key) { return tags.get(key) instanceof Number n ? n.longValue() : 0L; }
    public double m_128459_(String key) { return tags.get(key) instanceof Number n ? n.doubleValue() : 0.0; }
    public boolean m_128471_(String key) { return tags.get(key) instanceof Number n && n.byteValue() != 0; }
    public long getLong(String key) { return m_128454_(key); }
    public boolean getBoolean(String key) { return m_128471_(key); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public boolean m_128403_(String key) { return tags.get(key) instanceof int[] a && a.length == 4; }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == elementType)) return l;
        return new ListTag();
    }

    public UUID m_128342_(String key) {
        // A missing or malformed entry gives a UUID here instead of an exception; the game throws
        // when the key does not hold a four-int array.
        int[] a = tags.get(key) instanceof int[] i && i.length == 4 ? i : new int[4];
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    private static int typeOf(Object v) {
        if (v instanceof Tag t) return t.getId();
        if (v instanceof Byte) return 1;
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof Float) return 5;
        if (v instanceof Double) return 6;
        return 11; // int array
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v instanceof Tag t ? t.m_6426_() : v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    @Override public String getAsString() { return toString(); }

    /**
     * Equality compares printed text, so entry order matters and an int and a long of the same
     * value match; the game compares the tag maps, where order is ignored and tag types must
     * agree.
     */
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(k).append(':').append(v instanceof int[] a ? java.util.Arrays.toString(a) : v);
        });
        return sb.append('}').toString();
    }
}
