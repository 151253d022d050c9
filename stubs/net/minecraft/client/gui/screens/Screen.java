/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** A screen: its size and font, and the widgets that draw themselves and take mouse clicks. */
public abstract class Screen {
    public int width, height;
    protected Font font;
    private final List<Button> renderables = new ArrayList<>();

    protected Screen(Component title) {}

    /** Called by Minecraft when the screen opens: sets size and font, then init(). */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        this.font = Minecraft.getInstance().font;
        renderables.clear();
        init();
    }

    protected void init() {}

    protected <T extends Button> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (Button b : renderables) b.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /** Escape closes the screen, as in the game. */
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != GLFW.GLFW_KEY_ESCAPE) return false;
        onClose();
        return true;
    }

    public boolean charTyped(CharacterEvent event) { return false; }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClicked) {
        for (Button b : renderables) if (b.mouseClicked(event)) return true;
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) { return false; }

    public void tick() {}

    public void onClose() { Minecraft.getInstance().setScreenAndShow(null); }

    public boolean isPauseScreen() { return true; }
}
