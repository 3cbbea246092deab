// Stand-in for Minecraft's button (Minecraft is not served here).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /**
     * Only a mouse click presses this button; Minecraft's buttons also press on Enter or Space
     * when focused.
     */
    @Override
    public void onClick(MouseButtonEvent click, boolean doubled) {
        onPress.onPress(this);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // A flat grey rectangle stands in for the button sprite.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF6F6F6F);
        var font = Minecraft.getInstance().font;
        graphics.text(font, getMessage().getString(), getX() + (width - font.width(getMessage().getString())) / 2,
                getY() + (height - 8) / 2, 0xFFFFFFFF);
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput builder) {
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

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

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
