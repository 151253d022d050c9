/*
 * Plugin stages in declared order, from DISCOVERED to UNLOADED; ordinal() follows this order.
 */
package com.dalrebex.sdk.lifecycle;

public enum PluginLifecycle {
    DISCOVERED,
    VALIDATED,
    LOADED,
    INITIALIZED,
    REGISTERED,
    RUNNING,
    SHUTDOWN,
    UNLOADED
}
