/*
 * Draws a small panel just above the chat input with the tracked chat channel's translated label
 * and a 16x10 pixel pattern chosen by the tracker's language code. render sizes the panel from
 * panel style 0 and the label width, then fills and borders it through HudOverlay. It draws the
 * pattern and label inside a pushed, translated and scaled pose, so both are laid out in
 * panel-local, unscaled units. drawFlag paints the pattern one pixel-sized fill at a time, and the
 * pose scale enlarges it together with the text.
 */
package net.garvania.qol.ui;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.garvania.qol.GarvaniaQolClient;
import net.garvania.qol.config.UiSettings;
import net.garvania.qol.state.ChatChannelTracker;

public final class ChatChannelOverlay {
    private ChatChannelOverlay() {}

    public static void render(GuiGraphicsExtractor g, int inputLeft, int inputTop) {
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        // If any one of these checks fails, nothing is drawn this frame.
        if (mod == null || !mod.getConfig().modEnabled
                || !mod.getConfig().allFeaturesVisible || !mod.isHudPanelVisible(0)) return;
        ChatChannelTracker tracker = mod.getChatChannelTracker();
        UiSettings theme = mod.getConfig().appearance;
        Font font = Minecraft.getInstance().font;
        // The translation key comes from the lowercased constant name, so a constant named X gives
        // the key chat_channel.x.
        String text = mod.tr("chat_channel." + tracker.channel().name().toLowerCase(Locale.ROOT));
        String lang = tracker.languageCode();
        // The language name is appended only when there is no code to pick a pattern but a
        // non-blank name exists.
        if (lang.isEmpty() && !tracker.language().isBlank()) text += " · " + tracker.language();
        UiSettings.PanelStyle style = theme.panelStyle(0);
        float scale = style.textScale;
        // The height is 14 units (6 padding plus 8 for text) times the style scale, but never
        // below minHeight; at scale 1.5 this is ceil(21) = 21.
        int h = Math.max(style.minHeight, (int) Math.ceil((6 + 8) * scale));
        // The panel sits 2 px left of the input and h + 3 px above its top, clamped so x stays at
        // least 2 and y at least 0.
        int x = Math.max(2, inputLeft - 2);
        int y = Math.max(0, inputTop - h - 3);
        // The width covers the 20-unit pattern column, 6 units of padding and the text, all
        // scaled; text 50 wide at scale 1 gives 76 unless minWidth is larger.
        int w = Math.max(style.minWidth, (int) Math.ceil((20 + 6 + font.width(text)) * scale));
        g.fill(x, y, x + w, y + h,
                HudOverlay.panelBackground(theme.chatPanelColor, theme));
        HudOverlay.drawBorder(g, x, y, w, h, theme);
        // The transform is pushed before translating and scaling and popped at the end, so it does
        // not leak into later rendering.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        drawFlag(g, lang, 3, 2);
        // The label starts at x = 23, just right of the pattern, which spans columns 3 to 18.
        g.text(font, text, 23, 3, UiSettings.color(theme.text, 100), theme.shadows);
        g.pose().popMatrix();
    }

    /**
     * Each two-letter code computes a colour per cell from row or column bands or from distance
     * tests; any other code, including an empty one, gets a grey grid with a light frame and
     * centre lines at x = 7 and y = 4.
     */
    private static void drawFlag(GuiGraphicsExtractor g, String code, int sx, int sy) {
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 16; x++) {
                int color;
                switch (code) {
                    case "ru" -> color = y < 3 ? 0xFFFFFF : y < 7 ? 0x0039A6 : 0xD52B1E;
                    case "it" -> color = x < 5 ? 0x009246 : x < 11 ? 0xFFFFFF : 0xCE2B37;
                    case "de" -> color = y < 3 ? 0x171717 : y < 7 ? 0xDD0000 : 0xFFCE00;
                    case "pl" -> color = y < 5 ? 0xFFFFFF : 0xDC143C;
                    case "es" -> color = y < 3 || y >= 7 ? 0xAA151B : 0xF1BF00;
                    case "fr" -> color = x < 5 ? 0x002395 : x < 11 ? 0xFFFFFF : 0xED2939;
                    case "br" -> {
                        int dx = x - 8;
                        int dy = y - 5;
                        color = dx * dx + dy * dy <= 5 ? 0x002776
                                : (Math.abs(dx) + Math.abs(dy) * 2 <= 7 ? 0xFFDF00 : 0x009B3A);
                    }
                    case "id" -> color = y < 5 ? 0xFF0000 : 0xFFFFFF;
                    case "nl" -> color = y < 3 ? 0xAE1C28 : y < 7 ? 0xFFFFFF : 0x21468B;
                    case "pt" -> color = Math.abs(x - 6) + Math.abs(y - 5) <= 2 ? 0xFFCC00
                            : (x < 6 ? 0x006600 : 0xFF0000);
                    case "tr" -> {
                        color = (x - 6) * (x - 6) + (y - 5) * (y - 5) <= 9
                                && ((x - 7) * (x - 7) + (y - 4) * (y - 4) > 6) ? 0xFFFFFF
                                : Math.abs(x - 11) + Math.abs(y - 4) <= 1 ? 0xFFFFFF : 0xE30A17;
                    }
                    case "en" -> color = (x == 7 || x == 8 || y == 4 || y == 5)
                            ? 0xC8102E
                            : (x == 6 || x == 9 || y == 3 || y == 6)
                                ? 0xFFFFFF
                                : (Math.abs(x * 9 - y * 15) < 12
                                    || Math.abs((15 - x) * 9 - y * 15) < 12)
                                ? 0xFFFFFF : 0x012169;
                    default -> color = x == 0 || x == 15 || y == 0 || y == 9 || x == 7 || y == 4
                            ? 0xCBD5E1 : 0x475569;
                }
                // The colours are 24-bit RGB; OR-ing in 0xFF000000 makes every fill fully opaque.
                g.fill(sx + x, sy + y, sx + x + 1, sy + y + 1, 0xFF000000 | color);
            }
        }
    }
}
