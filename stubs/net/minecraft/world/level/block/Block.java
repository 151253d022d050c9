/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A block type with its properties; its states are made once and shared. */
public class Block {
    private final String id;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    public Block(String id, Property<?>... properties) {
        this.id = id;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        this.defaultState = state(values);
    }

    private BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new BlockState(this, v));
    }

    /** The shared state with one value changed (BlockState.setValue). */
    public BlockState stateWith(Map<Property<?>, Comparable<?>> base, Property<?> p, Comparable<?> value) {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(base);
        values.put(p, value);
        return state(values);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public boolean isAir() { return id.endsWith(":air"); }
    public String getId() { return id; }
    public Component getName() { return Component.literal(id.substring(id.indexOf(':') + 1)); }
    @Override public String toString() { return "Block{" + id + "}"; }
}
