/*
 * Immutable key code plus a modifier set that can serve as a map key, since equality and hash
 * depend on the code and on the set's contents.
 */
package com.dalrebex.ui.util;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

public final class KeyCode {
    private final int code;
    private final Set<Modifier> modifiers;

    public KeyCode(int code, Set<Modifier> modifiers) {
        this.code = code;
        // Null or empty input shares the empty set. Otherwise an EnumSet copy is wrapped
        // read-only, so later changes to the caller's set do not leak in.
        this.modifiers = modifiers == null || modifiers.isEmpty() ? Collections.emptySet() : Collections.unmodifiableSet(EnumSet.copyOf(modifiers));
    }

    public KeyCode(int code) {
        this(code, Collections.emptySet());
    }

    public int code() { return code; }
    public Set<Modifier> modifiers() { return modifiers; }
    public boolean hasModifier(Modifier m) { return modifiers.contains(m); }

    public KeyCode withModifier(Modifier m) {
        // EnumSet.copyOf fails on an empty collection that is not an EnumSet, so the empty case
        // starts from noneOf.
        Set<Modifier> next = modifiers.isEmpty() ? EnumSet.noneOf(Modifier.class) : EnumSet.copyOf(modifiers);
        next.add(m);
        return new KeyCode(code, next);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyCode other)) return false;
        return code == other.code && modifiers.equals(other.modifiers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, modifiers);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // EnumSet iterates in declaration order and NONE is skipped. Code 65 with CONTROL and
        // SHIFT prints SHIFT+CONTROL+#65, and no modifiers prints #65.
        for (Modifier m : modifiers) {
            if (m != Modifier.NONE) sb.append(m.name()).append('+');
        }
        return sb.append('#').append(code).toString();
    }
}
