// Stand-in for Minecraft's net.minecraft.world.level.storage.WorldData (the saved world's settings)
package net.minecraft.world.level.storage;

public interface WorldData {
    String m_5462_();
}
