/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) { this.registry = registry; this.identifier = identifier; }

    /**
     * Each call makes a new key, compared by value below, whereas the game interns keys so that
     * equal ones share one object.
     */
    public static <T> ResourceKey<T> create(Identifier registry, Identifier identifier) { return new ResourceKey<>(registry, identifier); }

    public Identifier identifier() { return identifier; }
    public Identifier registry() { return registry; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.identifier.equals(identifier);
    }
    @Override public int hashCode() { return 31 * registry.hashCode() + identifier.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + identifier + "]"; }
}
