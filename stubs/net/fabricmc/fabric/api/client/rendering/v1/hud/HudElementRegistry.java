/* Stand-in for Fabric Loader / Fabric API (stubs/): only the members Redstone Debugger calls; each event is a list of listeners the host fires. */
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** The mod's HUD elements in drawing order (the vanilla ones they are attached to are not drawn here). */
public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** Host: the elements the game draws each frame. */
    public static Map<Identifier, HudElement> elements() { return Collections.unmodifiableMap(ELEMENTS); }

    @FunctionalInterface
    public interface HudElement { void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter); }

    private HudElementRegistry() {}
}
