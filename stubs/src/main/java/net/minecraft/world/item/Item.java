// Stand-in for Minecraft's net.minecraft.world.item.Item (an item kind, known by its registry id)
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public Item(Properties properties) { }

    @Override public String toString() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? "unregistered_item" : key.getPath();
    }

    /** Stack sizes and durability are not modelled. */
    public static class Properties { }
}
