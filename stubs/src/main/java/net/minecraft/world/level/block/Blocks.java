// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (the vanilla blocks the mod and the host use; each registers itself in ForgeRegistries.BLOCKS)
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block f_50016_ = reg("air", new Block(SoundType.EMPTY, 0, false, true));
    public static final Block f_50069_ = solid("stone", SoundType.STONE, 1.5F);
    public static final Block f_50122_ = solid("granite", SoundType.STONE, 1.5F);
    public static final Block f_50228_ = solid("diorite", SoundType.STONE, 1.5F);
    public static final Block f_50334_ = solid("andesite", SoundType.STONE, 1.5F);
    public static final Block f_50440_ = solid("grass_block", SoundType.GRASS, 0.6F);
    public static final Block f_50493_ = solid("dirt", SoundType.GRAVEL, 0.5F);
    public static final Block f_50546_ = solid("coarse_dirt", SoundType.GRAVEL, 0.5F);
    public static final Block f_50599_ = solid("podzol", SoundType.GRAVEL, 0.5F);
    public static final Block f_50652_ = solid("cobblestone", SoundType.STONE, 2.0F);
    public static final Block f_50752_ = solid("bedrock", SoundType.STONE, -1.0F);
    public static final Block f_49992_ = solid("sand", SoundType.SAND, 0.5F);
    public static final Block f_49994_ = solid("gravel", SoundType.GRAVEL, 0.6F);
    public static final Block f_50062_ = solid("sandstone", SoundType.STONE, 0.8F);
    public static final Block f_50127_ = solid("snow_block", SoundType.SNOW, 0.2F);
    public static final Block f_50129_ = solid("clay", SoundType.GRAVEL, 0.6F);
    /**
     * The game gives netherrack its own netherrack sound type rather than stone.
     */
    public static final Block f_50134_ = solid("netherrack", SoundType.STONE, 0.4F);
    public static final Block f_50195_ = solid("mycelium", SoundType.GRASS, 0.6F);
    public static final Block f_50259_ = solid("end_stone", SoundType.STONE, 3.0F);
    /**
     * The game gives tuff and calcite their own sound types rather than stone.
     */
    public static final Block f_152496_ = solid("tuff", SoundType.STONE, 1.5F);
    public static final Block f_152497_ = solid("calcite", SoundType.STONE, 0.75F);
    public static final Block f_152550_ = solid("deepslate", SoundType.DEEPSLATE, 3.0F);
    public static final Block DIAMOND_ORE = solid("diamond_ore", SoundType.STONE, 3.0F);
    public static final Block f_50091_ = solid("crafting_table", SoundType.WOOD, 2.5F);
    public static final Block f_50132_ = solid("oak_fence", SoundType.WOOD, 2.0F);
    public static final Block f_50034_ = reg("grass", new Block(SoundType.GRASS, 0, false, true));
    public static final Block f_50035_ = reg("fern", new Block(SoundType.GRASS, 0, false, true));
    public static final Block f_50359_ = reg("tall_grass", new Block(SoundType.GRASS, 0, false, true, BlockStateProperties.DOUBLE_BLOCK_HALF));
    public static final Block f_50360_ = reg("large_fern", new Block(SoundType.GRASS, 0, false, true, BlockStateProperties.DOUBLE_BLOCK_HALF));
    public static final Block DANDELION = flower("dandelion");
    public static final Block POPPY = flower("poppy");
    /**
     * Water here has no level property and no fluid behind it; the game's water is a liquid block
     * with a level.
     */
    public static final Block WATER = reg("water", new Block(SoundType.EMPTY, 100.0F, false, true));
    public static final Block f_50081_ = reg("torch", new Block(SoundType.WOOD, 0, false, false));
    public static final Block f_50082_ = reg("wall_torch", new WallTorchBlock());
    public static final Block f_50155_ = reg("ladder", new LadderBlock());
    /**
     * The game's rail is a rail block with a shape property and metal sounds; here it has no
     * properties and stone sounds.
     */
    public static final Block f_50156_ = reg("rail", new Block(SoundType.STONE, 0.7F, false, false));
    public static final Block f_50087_ = reg("chest", new ChestBlock());
    public static final Block f_50094_ = reg("furnace", new FurnaceBlock());
    public static final Block f_50316_ = reg("player_head", new SkullBlock());
    public static final Block f_50095_ = reg("oak_sign", new Block(SoundType.WOOD, 1.0F, false, false, BlockStateProperties.f_61390_) {
        @Override public boolean hasBlockEntity() { return true; }
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SignBlockEntity(pos, state); }
    });
    public static final Block RED_BED = reg("red_bed", new BedBlock());
    public static final Block OAK_DOOR = reg("oak_door", new DoorBlock());

    private Blocks() {
    }

    private static Block reg(String name, Block block) {
        block.id = new ResourceLocation("minecraft", name);
        ForgeRegistries.BLOCKS.register(block.id, block);
        return block;
    }

    private static Block solid(String name, SoundType sound, float hardness) {
        return reg(name, new Block(sound, hardness, true, false));
    }

    private static Block flower(String name) {
        Block b = reg(name, new Block(SoundType.GRASS, 0, false, false));
        b.tags.add(BlockTags.f_13035_);
        return b;
    }
}
