/*
 * Modifier keys; none() returns an empty set, not one containing NONE.
 */
package com.dalrebex.ui.util;

import java.util.Set;

public enum Modifier {
    SHIFT,
    CONTROL,
    ALT,
    META,
    NONE;

    public static Set<Modifier> none() {
        return Set.of();
    }
}
