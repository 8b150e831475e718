// Stand-in for Minecraft's PlayerInfo (a tab-list entry; skins are never downloaded here).
package net.minecraft.client.multiplayer;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    public ResourceLocation getSkinLocation() {
        // Always Steve; the game uses the profile's skin.
        return DefaultPlayerSkin.getDefaultSkin();
    }
}
