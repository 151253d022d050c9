/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A button: draws its label centred and runs its action when clicked inside its bounds. */
public class Button {
    private final Component message;
    private final OnPress onPress;
    private final int x, y, width, height;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;
        String label = message.getString();
        graphics.text(font, label, x + (width - font.width(label)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }

    public boolean mouseClicked(MouseButtonEvent event) {
        // Any mouse button inside the bounds presses the button here, whereas the game's widget
        // also checks that it is active and visible and that the left button was used.
        if (event.x() < x || event.y() < y || event.x() >= x + width || event.y() >= y + height) return false;
        onPress.onPress(this);
        return true;
    }

    @FunctionalInterface
    public interface OnPress { void onPress(Button button); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return new Button(message, onPress, x, y, width, height); }
    }
}
