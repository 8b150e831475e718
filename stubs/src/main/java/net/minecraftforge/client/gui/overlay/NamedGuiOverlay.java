// Stand-in for Forge's NamedGuiOverlay (a HUD layer with an id).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {
}
