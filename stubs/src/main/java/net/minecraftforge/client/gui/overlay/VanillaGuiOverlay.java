// Stand-in for Forge's VanillaGuiOverlay (the game's HUD layers, drawn in this order each frame).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CROSSHAIR("crosshair"), HOTBAR("hotbar"), PLAYER_HEALTH("player_health"), FOOD_LEVEL("food_level"),
    DEBUG_TEXT("debug_text"), CHAT_PANEL("chat_panel"), PLAYER_LIST("player_list");

    private final NamedGuiOverlay overlay;

    VanillaGuiOverlay(String id) {
        overlay = new NamedGuiOverlay(new ResourceLocation("minecraft", id));
    }

    public ResourceLocation id() {
        return overlay.id();
    }

    public NamedGuiOverlay type() {
        return overlay;
    }
}
