package com.dalrebex.compat;

/**
 * Mixin compatibility bridge for version-specific mixin sets.
 */
public interface MixinBridge {
    /** Check if this mixin set is compatible with the current MC version. */
    boolean isCompatible();

    /** Target class FQN for compatibility checks. */
    String targetClass();
}
