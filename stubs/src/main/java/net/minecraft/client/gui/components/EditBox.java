// Stand-in for Minecraft's text input (Minecraft is not served here).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    /**
     * Stores no text and ignores font; only a dark background is drawn.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(getX() - 2, getY() - 2, getX() + width, getY() + height - 2, 0x80000000);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput builder) {
    }
}
