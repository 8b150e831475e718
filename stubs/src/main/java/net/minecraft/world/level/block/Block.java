// Stand-in for Minecraft's net.minecraft.world.level.block.Block (id, sound, hardness, solidity, its properties and states)
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class Block {
    ResourceLocation id = new ResourceLocation("air");
    final Set<TagKey<Block>> tags = new HashSet<>();
    private final SoundType soundType;
    private final float hardness;
    private final boolean solid;
    private final boolean replaceable;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    /** Stand-in constructor: solid = blocks movement (and counts for heightmaps); replaceable = grass-like or air. */
    public Block(SoundType soundType, float hardness, boolean solid, boolean replaceable, Property<?>... properties) {
        this.soundType = soundType;
        this.hardness = hardness;
        this.solid = solid;
        this.replaceable = replaceable;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        // The default state takes each property's first possible value, while the game's blocks
        // choose their own default state in their constructors.
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        this.defaultState = stateWith(values);
    }

    public BlockState m_49966_() { return defaultState; }

    /** The one state object for these property values. */
    public BlockState stateWith(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new BlockState(this, v));
    }

    public ResourceLocation id() { return id; }
    /**
     * Only this one block counts as air here; in the game cave air and void air are air too.
     */
    public boolean isAir() { return this == Blocks.f_50016_; }
    public boolean isSolid() { return solid; }
    public boolean isReplaceable() { return replaceable; }
    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }
    public float getHardness() { return hardness; }

    /** Forge's IForgeBlock.getSoundType. */
    public SoundType getSoundType(BlockState state, Level level, BlockPos pos, Entity entity) { return soundType; }

    public boolean hasBlockEntity() { return false; }

    /** The block entity a new block of this kind gets (EntityBlock.newBlockEntity); null when it has none. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    /** Right-click on the block. */
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    @Override public String toString() { return "Block{" + id + "}"; }
}
