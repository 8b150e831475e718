// Stand-in for Minecraft's net.minecraft.nbt.Tag (a node of the NBT tree)
package net.minecraft.nbt;

public interface Tag {
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    Tag m_6426_();

    String getAsString();
}
