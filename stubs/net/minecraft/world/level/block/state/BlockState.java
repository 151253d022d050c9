/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** One state of a block: its property values. States are shared, so equal states are the same object. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block.isAir(); }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        return block.stateWith(values, p, value);
    }

    /** Signal this state gives: its power, or 15 while powered or lit. No redstone simulation. */
    public int getSignal(Level level, BlockPos pos, Direction dir) {
        // The direction is ignored here, and any power, powered or lit value gives a signal, so a
        // lit lamp gives 15; in the game each block's own getSignal decides, and a lamp gives
        // none.
        for (var e : values.entrySet()) {
            String n = e.getKey().getName();
            if (n.equals("power")) return (Integer) e.getValue();
            if ((n.equals("powered") || n.equals("lit")) && Boolean.TRUE.equals(e.getValue())) return 15;
        }
        return 0;
    }

    @Override public String toString() {
        if (values.isEmpty()) return block.toString();
        StringBuilder sb = new StringBuilder(block.toString()).append('[');
        new TreeMap<String, Object>(values.entrySet().stream().collect(java.util.stream.Collectors.toMap(e -> e.getKey().getName(), Map.Entry::getValue)))
            .forEach((k, v) -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(k).append('=').append(v));
        return sb.append(']').toString();
    }
}
