/*
 * Builds a Forge common config spec with a boolean, a bounded int, a string and a list of item
 * names, and copies their current values into public static fields whenever the mod bus delivers a
 * ModConfigEvent. SPEC has to be built after every define call on BUILDER, because static
 * initializers run top to bottom and build() only captures entries defined before it. Other code
 * reads the static fields, which keep their Java defaults (false, 0, null) or the empty set until
 * onLoad first runs.
 */
package com.example.examplemod;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

// The Forge MDK's common config: values are read into the static fields when the config loads.
@Mod.EventBusSubscriber(modid = watch_jar.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue LOG_DIRT_BLOCK = BUILDER
            .comment("Whether to log the dirt block on common setup")
            .define("logDirtBlock", true);

    private static final ForgeConfigSpec.IntValue MAGIC_NUMBER = BUILDER
            .comment("A magic number")
            .defineInRange("magicNumber", 42, 0, Integer.MAX_VALUE);

    public static final ForgeConfigSpec.ConfigValue<String> MAGIC_NUMBER_INTRODUCTION = BUILDER
            .comment("What you want the introduction message to be for the magic number")
            .define("magicNumberIntroduction", "The magic number is... ");

    // A list of strings that are treated as resource locations for items
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ITEM_STRINGS = BUILDER
            .comment("A list of items to log on common setup.")
            .defineListAllowEmpty(List.of("items"), () -> List.of("minecraft:iron_ingot"), Config::validateItemName);

    /**
     * Must stay below every BUILDER.define call, or the later entries would be left out of the
     * built spec.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    public static boolean logDirtBlock;
    public static int magicNumber;
    public static String magicNumberIntroduction;
    /**
     * Starts as an empty immutable set so code reading it before the first load sees no items
     * rather than null.
     */
    public static Set<Item> items = Set.of();

    /**
     * Checks each list entry: only a String that names a key present in the item registry passes,
     * and any other object yields false.
     */
    private static boolean validateItemName(final Object obj) {
        return obj instanceof final String itemName && ForgeRegistries.ITEMS.containsKey(new ResourceLocation(itemName));
    }

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // ModConfigEvent is the parent of the load and reload events, so both land here and each
        // field is overwritten in full.
        logDirtBlock = LOG_DIRT_BLOCK.get();
        magicNumber = MAGIC_NUMBER.get();
        magicNumberIntroduction = MAGIC_NUMBER_INTRODUCTION.get();

        // Convert the list of strings into a set of items
        items = ITEM_STRINGS.get().stream()
                .map(itemName -> ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemName)))
                .collect(Collectors.toSet());
    }
}
