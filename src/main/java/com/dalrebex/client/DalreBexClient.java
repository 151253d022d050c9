/*
 * Client entry point: onInitializeClient builds the overlay renderer, takes the UI controller and
 * hooks both to game events. Each client tick advances the overlay and then the controller's
 * input. Each HUD pass hands the graphics context to the overlay, and attacking a block reports
 * that block to the render manager's selections. It then registers the controller's key mappings
 * and fills ClientBridgeProvider, passing null for the drawing bridge.
 */
package com.dalrebex.client;

import com.dalrebex.bridges.ClientBridgeProvider;
import com.dalrebex.bridges.impl.HudRegistrationBridgeImpl;
import com.dalrebex.bridges.impl.KeyBindingBridgeImpl;
import com.dalrebex.bridges.impl.ScreenBridgeImpl;
import com.dalrebex.render.OverlayRenderer;
import com.dalrebex.render.RenderManager;
import com.dalrebex.ui.UIController;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DalreBexClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("dalrebex-client");

    /**
     * Set once in onInitializeClient and shared by the event handlers and the static getters,
     * which return null before that.
     */
    private static OverlayRenderer overlayRenderer;
    private static UIController uiController;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing Redstone Debugger client (26.x)");

        overlayRenderer = new OverlayRenderer();
        uiController = UIController.getInstance();

        // ── Register client tick event ───────────────────────────────
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (overlayRenderer != null) {
                overlayRenderer.onTick();
            }
            if (uiController != null) {
                // Runs at the start of every client tick after the overlay tick, so input state
                // moves forward once per tick.
                uiController.input().tick();
            }
        });

        // ── Register HUD element (26.x API: HudElementRegistry) ─────
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath("dalrebex", "hud_overlay"),
                (GuiGraphicsExtractor graphics, DeltaTracker tickCounter) -> {
                // Forward the graphics context to the overlay renderer
                if (overlayRenderer != null) {
                    // The element is attached before the vanilla chat element, so chat draws over
                    // the overlay; the tick counter goes unused.
                    overlayRenderer.onHudRender(graphics);
                }
            }
        );

        // ── Register key bindings via KeyMappingHelper ───────────────
        for (KeyMapping binding : uiController.input().allBindings()) {
            // allBindings is read only once, here, so bindings the controller gains later are not
            // registered.
            KeyMappingHelper.registerKeyMapping(binding);
        }

        // ── Select the block the player clicks (the Inspector's selection) ──
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            // Every block attack, with either hand and on any face, passes this position and the
            // level's dimension to the selections.
            RenderManager.getInstance().selections().select(pos, level.dimension());
            // PASS lets other handlers and normal block attacking go on, so the click still hits
            // the block.
            return InteractionResult.PASS;
        });

        // ── Initialize bridge provider ───────────────────────────────
        ClientBridgeProvider.initialize(
            null, // no DrawContextBridge; the graphics context is passed directly
            new HudRegistrationBridgeImpl(),
            new KeyBindingBridgeImpl(),
            new ScreenBridgeImpl()
        );

        LOGGER.info("Redstone Debugger client initialized (26.x API)");
    }

    public static OverlayRenderer getOverlayRenderer() { return overlayRenderer; }
    public static UIController getUiController() { return uiController; }
}
