/* Stand-in for Fabric Loader / Fabric API (stubs/): only the members Redstone Debugger calls; each event is a list of listeners the host fires. */
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
