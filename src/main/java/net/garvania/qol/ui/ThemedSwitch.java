/*
 * Paints a checkbox's state as a pill switch with a sliding knob, optionally on a tinted row with
 * a label and a dimmer description line, while clicks, keys and narration go to the wrapped
 * checkbox. Position, message, active and visible flags are copied from the checkbox once, at
 * construction. The on/off state is read from the checkbox on every render, so toggles made
 * through the delegated input show up on the next frame.
 */
package net.garvania.qol.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.garvania.qol.GarvaniaQolClient;
import net.garvania.qol.config.UiSettings;

/**
 * A vanilla {@link Checkbox} restyled in the settings menu's palette: a wide pill that glows
 * green in the "on" state and is dark otherwise, replacing the bare check mark.
 *
 * <p>Behavior is delegated to the wrapped checkbox, so toggling and its callbacks keep working.
 */
public final class ThemedSwitch extends AbstractWidget {
    static final int ON = 0xFF2E8B57;
    static final int ON_BORDER = 0xFF6FD39A;
    static final int OFF = 0xFF1A2B49;
    static final int OFF_BORDER = 0xFF3A5378;

    private final GarvaniaQolClient mod;
    private final Checkbox checkbox;
    private final String description;

    public ThemedSwitch(GarvaniaQolClient mod, Checkbox checkbox, int width) {
        this(mod, checkbox, width, null);
    }

    public ThemedSwitch(GarvaniaQolClient mod, Checkbox checkbox, int width, String description) {
        // Without a description, the row is the checkbox height minus 2, but at least 14. A
        // description needs a fixed 23 to fit the label at y+3 and the description at y+13.
        super(checkbox.getX(), checkbox.getY(), width,
                description == null ? Math.max(14, checkbox.getHeight() - 2) : 23, checkbox.getMessage());
        this.mod = mod;
        this.description = description;
        this.checkbox = checkbox;
        this.active = checkbox.active;
        this.visible = checkbox.visible;
    }

    /** The accent row, brighter on hover, with a border line along its bottom; {@link ThemedButton} shares it. */
    static void background(GuiGraphicsExtractor context, int x, int y, int w, int h, boolean hover, UiSettings appearance) {
        // Fill strength scales menuOpacity to 30 percent on hover and 14 percent otherwise, so 80
        // gives 24 or 11 after integer division. The bottom line uses half of menuOpacity.
        context.fill(x, y, x + w, y + h,
                UiSettings.color(appearance.accent, appearance.menuOpacity * (hover ? 30 : 14) / 100));
        context.fill(x, y + h - 1, x + w, y + h,
                UiSettings.color(appearance.border, appearance.menuOpacity / 2));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        UiSettings appearance = mod.getConfig().appearance;
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();
        boolean on = checkbox.selected();
        boolean hover = isMouseOver(mouseX, mouseY) || isFocused();
        boolean labelled = !getMessage().getString().isEmpty();
        if (labelled) background(context, x, y, w, h, hover, appearance);

        // A labelled row gets a 22x10 pill inset 4px from its right edge, while an unlabelled one
        // is at most 16x9 and sits flush right.
        int sw = labelled ? 22 : Math.min(16, w);
        int sh = labelled ? 10 : 9;
        int sx = x + w - sw - (labelled ? 4 : 0);
        int sy = y + (h - sh) / 2;
        context.fill(sx, sy, sx + sw, sy + sh, on ? ON_BORDER : OFF_BORDER);
        context.fill(sx + 1, sy + 1, sx + sw - 1, sy + sh - 1, on ? ON : OFF);
        // The knob is a square 4px smaller than the pill height, 2px in from the right end when on
        // and from the left end when off: for a 22x10 pill it is 6px, at sx+14 or sx+2.
        int knob = sh - 4;
        int kx = on ? sx + sw - 2 - knob : sx + 2;
        context.fill(kx, sy + 2, kx + knob, sy + 2 + knob, on ? 0xFFFFFFFF : 0xFF89A8DA);

        if (labelled) {
            Font font = Minecraft.getInstance().font;
            // Label and description are clipped to the space left of the pill minus a 10px gap,
            // and never to less than 1px.
            int room = Math.max(1, sx - x - 10);
            String text = font.plainSubstrByWidth(getMessage().getString(), room);
            int textColor = UiSettings.color(appearance.text, active ? 100 : 50);
            if (description == null) {
                context.text(font, text, x + 5, y + (h - 8) / 2, textColor, appearance.shadows);
            } else {
                context.text(font, text, x + 5, y + 3, textColor, appearance.shadows);
                context.text(font, font.plainSubstrByWidth(description, room),
                        x + 5, y + 13, UiSettings.color(appearance.text, 60), false);
            }
        }
    }

    @Override
    public void onClick(MouseButtonEvent click, boolean doubled) {
        checkbox.onClick(click, doubled);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Keep the wrapped checkbox's focus in sync before delegating the key to it.
        checkbox.setFocused(isFocused());
        return checkbox.keyPressed(input);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput builder) {
        checkbox.updateWidgetNarration(builder);
    }
}
