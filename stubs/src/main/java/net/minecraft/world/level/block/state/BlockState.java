// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (a block with its property values; one shared instance per combination)
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** Only Block makes states (see Block.stateWith), so equal states are the same object. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) { return block.isIn(tag); }
    public boolean m_60795_() { return block.isAir(); }
    public boolean isAir() { return m_60795_(); }
    public boolean m_280296_() { return block.isSolid(); }
    /**
     * Minecraft decides this with the block's own redstone-conductor rule, which need not match
     * being solid; here it is only whether the block is solid.
     */
    public boolean m_60804_(Level level, BlockPos pos) { return block.isSolid(); }
    public boolean m_247087_() { return block.isReplaceable(); }
    public boolean m_155947_() { return block.hasBlockEntity(); }
    public float m_60800_(Level level, BlockPos pos) { return block.getHardness(); }
    public SoundType m_60827_() { return block.getSoundType(this, null, null, null); }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.use(this, level, hit.getBlockPos(), player, hand, hit);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) values.get(p);
    }

    public <T extends Comparable<T>> T getValue(Property<T> p) { return m_61143_(p); }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        return block.stateWith(next);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) { return m_61124_(p, value); }

    /**
     * Minecraft's text starts with Block{id}, not the bare id.
     */
    @Override public String toString() {
        if (values.isEmpty()) return block.id().toString();
        StringBuilder sb = new StringBuilder(block.id().toString()).append('[');
        values.forEach((k, v) -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(k).append('=')
                .append(v instanceof Enum<?> e ? e.name().toLowerCase() : v));
        return sb.append(']').toString();
    }
}
