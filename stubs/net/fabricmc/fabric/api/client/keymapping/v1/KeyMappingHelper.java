/* Stand-in for Fabric Loader / Fabric API (stubs/): only the members Redstone Debugger calls; each event is a list of listeners the host fires. */
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // Fabric throws on a repeated translation key; this adds duplicates.
        MAPPINGS.add(mapping);
        return mapping;
    }

    /** Host: the registered mappings, whose keys the game clicks. */
    public static List<KeyMapping> mappings() { return Collections.unmodifiableList(MAPPINGS); }

    private KeyMappingHelper() {}
}
