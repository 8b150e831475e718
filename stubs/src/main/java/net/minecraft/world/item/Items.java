// Stand-in for Minecraft's net.minecraft.world.item.Items (the items the mod uses, registered under their ids)
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only these items exist here, all plain Item objects; in the game oak_log, rail, torch, ladder
 * and cobblestone are BlockItems.
 */
public class Items {
    public static final Item AIR = item("air");
    public static final Item OAK_LOG = item("oak_log");
    public static final Item OAK_PLANKS = item("oak_planks");
    public static final Item f_41832_ = item("gravel");
    public static final Item f_41833_ = item("gold_ore");
    public static final Item f_41834_ = item("iron_ore");
    public static final Item f_41964_ = item("rail");
    public static final Item f_42000_ = item("torch");
    public static final Item f_42329_ = item("ladder");
    public static final Item f_42385_ = item("iron_pickaxe");
    public static final Item f_42390_ = item("diamond_pickaxe");
    public static final Item f_42398_ = item("stick");
    public static final Item f_42401_ = item("string");
    public static final Item f_42403_ = item("gunpowder");
    public static final Item f_42406_ = item("bread");
    public static final Item f_42409_ = item("flint_and_steel");
    public static final Item f_42410_ = item("apple");
    public static final Item f_42413_ = item("coal");
    public static final Item f_42415_ = item("diamond");
    public static final Item f_42416_ = item("iron_ingot");
    public static final Item f_42417_ = item("gold_ingot");
    public static final Item f_42422_ = item("wooden_pickaxe");
    public static final Item f_42427_ = item("stone_pickaxe");
    public static final Item f_42436_ = item("golden_apple");
    public static final Item f_42437_ = item("enchanted_golden_apple");
    public static final Item f_42446_ = item("bucket");
    public static final Item f_42449_ = item("minecart");
    public static final Item f_42451_ = item("redstone");
    public static final Item f_42484_ = item("flint");
    public static final Item f_42485_ = item("porkchop");
    public static final Item f_42486_ = item("cooked_porkchop");
    public static final Item f_42500_ = item("bone");
    public static final Item f_42534_ = item("lapis_lazuli");
    public static final Item f_42583_ = item("rotten_flesh");
    public static final Item f_42587_ = item("cooked_beef");
    public static final Item f_42591_ = item("spider_eye");
    public static final Item f_42594_ = item("cobblestone");
    public static final Item f_42615_ = item("written_book");
    public static final Item f_42616_ = item("emerald");
    public static final Item f_42656_ = item("name_tag");
    public static final Item f_42749_ = item("glow_berries");
    public static final Item f_151050_ = item("raw_iron");
    public static final Item f_151053_ = item("raw_gold");

    /**
     * Items get empty Properties, so the game's per-item settings such as food values are absent.
     */
    private static Item item(String name) {
        Item i = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), i);
        return i;
    }
}
