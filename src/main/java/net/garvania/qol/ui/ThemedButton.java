/*
 * Wraps a vanilla Button in a widget that paints it in the menu theme: the themed background, an
 * optional 16 px item icon and a clipped title, with a dimmer subtitle line beneath when one is
 * given. Clicks, keys and narration are forwarded to the wrapped button, which keeps its press
 * action.
 */
package net.garvania.qol.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.item.ItemStack;
import net.garvania.qol.GarvaniaQolClient;
import net.garvania.qol.config.UiSettings;

/**
 * A vanilla {@link Button} restyled in the menu's palette, as {@link ThemedSwitch} does for the
 * checkbox, with an optional item icon and a subtitle under the title.
 *
 * <p>Behavior is delegated to the wrapped button, so pressing it keeps working.
 */
public final class ThemedButton extends AbstractWidget {
    private final GarvaniaQolClient mod;
    private final Button button;
    private final ItemStack icon;
    private final String subtitle;

    public ThemedButton(GarvaniaQolClient mod, Button button) {
        this(mod, button, ItemStack.EMPTY, "");
    }

    public ThemedButton(GarvaniaQolClient mod, Button button, ItemStack icon, String subtitle) {
        // Bounds, message, active and visible are copied once here; later changes to the wrapped
        // button do not reach this widget.
        super(button.getX(), button.getY(), button.getWidth(), button.getHeight(), button.getMessage());
        this.mod = mod;
        this.button = button;
        this.icon = icon;
        this.subtitle = subtitle;
        this.active = button.active;
        this.visible = button.visible;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        UiSettings appearance = mod.getConfig().appearance;
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();
        // Keyboard focus lights the button the same way as the pointer hovering over it.
        boolean hover = isMouseOver(mouseX, mouseY) || isFocused();
        ThemedSwitch.background(context, x, y, w, h, hover, appearance);

        Font font = Minecraft.getInstance().font;
        int textX = x + 5;
        if (!icon.isEmpty()) {
            context.item(icon, x + 3, y + (h - 16) / 2);
            // An item icon moves the text past the 16 px icon and turns off centring.
            textX = x + 23;
        }
        // Kept at least 1 px so that clipping always gets a positive width.
        int room = Math.max(1, x + w - textX - 4);
        String text = font.plainSubstrByWidth(getMessage().getString(), room);
        // Inactive buttons draw their text at half opacity.
        int textColor = UiSettings.color(appearance.text, active ? 100 : 50);
        if (subtitle.isEmpty()) {
            int left = icon.isEmpty() ? x + (w - font.width(text)) / 2 : textX;
            context.text(font, text, left, y + (h - 8) / 2, textColor, appearance.shadows);
        } else {
            // With a subtitle, the title sits 3 px from the top and the subtitle 10 px below it,
            // dimmer and without shadow, both clipped to the same room.
            context.text(font, text, textX, y + 3, textColor, appearance.shadows);
            context.text(font, font.plainSubstrByWidth(subtitle, room), textX, y + 13,
                    UiSettings.color(appearance.text, 60), false);
        }
    }

    @Override
    public void onClick(MouseButtonEvent click, boolean doubled) {
        button.onClick(click, doubled);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Copies this widget's focus onto the wrapped button first, so the key is handled under
        // the same focus state.
        button.setFocused(isFocused());
        return button.keyPressed(input);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput builder) {
        button.updateWidgetNarration(builder);
    }
}
