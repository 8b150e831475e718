// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils (game profile <-> tag)
package net.minecraft.nbt;

import com.mojang.authlib.GameProfile;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static GameProfile m_129228_(CompoundTag tag) {
        String name = tag.contains("Name", Tag.TAG_STRING) ? tag.m_128461_("Name") : null;
        return name == null && !tag.m_128403_("Id") ? null : new GameProfile(tag.m_128403_("Id") ? tag.m_128342_("Id") : null, name);
    }

    /**
     * Unlike Minecraft's, the profile's Properties (such as skins) are not written here.
     */
    public static CompoundTag m_129230_(CompoundTag tag, GameProfile profile) {
        if (profile.getName() != null && !profile.getName().isEmpty()) tag.m_128359_("Name", profile.getName());
        if (profile.getId() != null) tag.m_128362_("Id", profile.getId());
        return tag;
    }
}
