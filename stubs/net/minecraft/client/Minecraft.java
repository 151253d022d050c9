/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.client;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

/** The client: its player, the level it shows (null until a world is joined), a font and the open screen. */
public class Minecraft {
    /** The GUI-scaled window: 1920x1080 at GUI scale 3. */
    private static final int WIDTH = 640, HEIGHT = 360;
    private static Minecraft instance;

    public LocalPlayer player;
    public Level level;
    public final Font font = new Font();
    public Screen screen;

    /** As in the game, the constructor makes this the instance. */
    public Minecraft(LocalPlayer player) {
        this.player = player;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /** Opens the screen (sized to the window, then its init()), or closes the open one with null. */
    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(WIDTH, HEIGHT);
    }

    /** One client tick: Fabric's START_CLIENT_TICK, then the open screen's tick. */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (screen != null) screen.tick();
    }

    /** One frame: the HUD elements in their order, then the open screen; the text they draw goes to out. */
    public void extractFrame(Consumer<String> out) {
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor("hud", out);
        for (HudElementRegistry.HudElement e : HudElementRegistry.elements().values()) e.render(hud, DeltaTracker.ONE);
        if (screen != null) screen.extractRenderState(new GuiGraphicsExtractor("screen", out), 0, 0, 1.0f);
    }
}
