/*
 * Draws a fixed-size price legend beside a container screen. draw places a 144x140 panel, fills
 * its background, frame and title rule, then lays out two columns of ten swatches. The swatch
 * colours come from AuctionHighlighter.rgbForDelta at matching negative and positive deltas, and
 * each swatch carries a label from range. row and outline are drawing helpers used only by draw.
 */
package net.garvania.qol.ui;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.garvania.qol.state.AuctionHighlighter;

/** Side panel explaining the auction-house price highlighting: ten shades each toward
 *  cheaper and pricier. */
public final class AuctionPriceKey {
    private static final int GOLD = 0xFFDDBA6A;
    private static final int BG = 0xEE0B1838;
    private static final int BORDER = 0xFF3D78E0;
    private static final int TEXT = 0xFFEAF1FF;
    private static final int DIM = 0xFF89A8DA;
    private static final int ROW = 10;
    private static final int COLUMN = 64;
    private static final int PAD = 6;

    private AuctionPriceKey() {
    }

    /**
     * Maps a level to a percentage band ten points wide, offset by five: level 1 gives 5-15%,
     * level 9 gives 85-95%, and level 10 or above becomes 95%+.
     */
    static String range(int level) {
        if (level >= 10) {
            return "95%+";
        }
        return (5 + (level - 1) * 10) + "-" + (15 + (level - 1) * 10) + "%";
    }

    public static void draw(GuiGraphicsExtractor g, Font font, Function<String, String> tr,
            int leftPos, int topPos, int imageWidth, int screenWidth) {
        int width = 144;
        int height = 140;
        int x = leftPos + imageWidth + PAD;
        // Place on the right of the container, or on the left if it would not fit
        if (x + width > screenWidth - 2) {
            x = leftPos - width - PAD;
        }
        // If the left-side fallback also breaks the 2-pixel screen margin, nothing is drawn at
        // all.
        if (x < 2) {
            return;
        }
        int y = Math.max(2, topPos);

        g.fill(x, y, x + width, y + height, BG);
        outline(g, x, y, width, height, BORDER);
        g.fill(x + 1, y + 13, x + width - 1, y + 14, GOLD);
        g.text(font, tr.apply("auction.key_title"), x + PAD, y + 3, 0xFFFFFFFF);

        int columnsY = y + PAD + 12;
        g.text(font, tr.apply("auction.key_cheaper"), x + PAD, columnsY, 0xFF6FD39A);
        g.text(font, tr.apply("auction.key_pricier"), x + PAD + COLUMN + 4, columnsY, 0xFFFFB74A);

        for (int level = 1; level <= 10; level++) {
            // Rows start 12 pixels below the headings and step by ROW, so level 10 sits at y+120,
            // just above the footer at y+129.
            int rowY = columnsY + 12 + (level - 1) * ROW;
            // Level n uses n tenths as the delta: level 3 passes -0.3 for the cheaper column and
            // 0.3 for the pricier one, so both columns share one label.
            double away = 0.10 * level;
            row(g, font, x + PAD, rowY, AuctionHighlighter.rgbForDelta(-away), range(level));
            row(g, font, x + PAD + COLUMN + 4, rowY, AuctionHighlighter.rgbForDelta(away), range(level));
        }

        // The footer is trimmed to the panel's inner width so long translations stay inside the
        // frame.
        g.text(font, font.plainSubstrByWidth(tr.apply("auction.key_fair"), width - PAD * 2),
                x + PAD, y + height - 11, DIM);
    }

    private static void row(GuiGraphicsExtractor g, Font font, int x, int y, int rgb, String label) {
        g.fill(x, y, x + 12, y + ROW - 2, 0xFF050818);
        // The OR sets the alpha byte to fully opaque whatever rgb holds there; the colour sits
        // inside a 1-pixel dark frame.
        g.fill(x + 1, y + 1, x + 11, y + ROW - 3, 0xFF000000 | rgb);
        g.text(font, label, x + 16, y, TEXT);
    }

    /**
     * Draws four one-pixel strips just inside the w-by-h box, so the corners are painted twice.
     */
    private static void outline(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }
}
