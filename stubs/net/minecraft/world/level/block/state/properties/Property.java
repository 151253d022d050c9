/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) { this.name = name; this.values = values; }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }
    /** Reads a value from its text form, or null when it is not one of this property's values. */
    public T parse(String text) {
        for (T v : values) if (v.toString().equalsIgnoreCase(text)) return v;
        return null;
    }
    @Override public String toString() { return name; }
}
