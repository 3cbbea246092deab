package net.garvania.qol.ui;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.garvania.qol.GarvaniaQolClient;
import net.garvania.qol.state.RarityDetector;

/**
 * Standalone two-column tooltip rows built from resolved item or GUI-sprite icons.
 *
 * <p>Compact mode uses 12px rows with 10px icons; regular mode uses 18px rows with 16px icons.
 */
public final class IconGridTooltipComponent implements ClientTooltipComponent {
    private final List<Row> rows;
    private final int rowHeight;
    private final int iconSize;
    private final boolean shadow;
    private int alignWidth;
    private ValueColor valueColor;

    /** One icon/text row. When splittable, text and value live in separate columns. */
    public record Row(String text, int color, ItemStack item, Identifier sprite) {
    }

    /** Returns one color for splittable row values, or the supplied fallback. */
    @FunctionalInterface
    public interface ValueColor {
        int color(String label, String value, int fallback);
    }

    public IconGridTooltipComponent colorValues(ValueColor valueColor) {
        this.valueColor = valueColor;
        return this;
    }

    public IconGridTooltipComponent(List<Row> rows, boolean compact, boolean shadow) {
        // Snapshot of the rows, so later edits to the caller's list cannot make getHeight disagree
        // with what is drawn.
        this.rows = List.copyOf(rows);
        this.rowHeight = rowHeight(compact);
        this.iconSize = compact ? 10 : 16;
        this.shadow = shadow;
    }

    /** Right-aligns the value portion of splittable rows at {@code width} pixels in. */
    public IconGridTooltipComponent alignValues(int width) {
        this.alignWidth = width;
        return this;
    }

    /** Splits text at its LAST {@code ": "} without ever leaving a side empty. */
    public static String[] splitValue(String text) {
        // Rejects no separator (-1) and an empty label (0); the length check rejects an empty
        // value. "a: b: 7" becomes ["a: b", "7"].
        int at = text == null ? -1 : text.lastIndexOf(": ");
        if (at <= 0 || at + 2 >= text.length()) {
            return null;
        }
        return new String[] {text.substring(0, at), text.substring(at + 2)};
    }

    /** Vertical pitch per row. Shorter in compact mode. */
    public static int rowHeight(boolean compact) {
        return compact ? 12 : 18;
    }

    /** Left indent where the text begins. Small in compact mode. */
    public static int iconColumn(boolean compact) {
        return compact ? 14 : 20;
    }

    /** Horizontal start where row text begins. */
    private int column() {
        return iconSize + 4;
    }

    @Override
    public int getHeight(Font renderer) {
        return rows.size() * rowHeight;
    }

    @Override
    public int getWidth(Font renderer) {
        // Widest unsplit text plus the icon column, which is 10 + 4 = 14 compact or 16 + 4 = 20
        // regular.
        return rows.stream().mapToInt(row -> renderer.width(row.text()))
                .max().orElse(0) + column();
    }

    @Override
    public void extractText(GuiGraphicsExtractor context, Font renderer, int x, int y) {
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            // Centers 9px-high text in the row: (12 - 9) / 2 = 1 in compact mode, (18 - 9) / 2 = 4
            // otherwise.
            int textY = y + i * rowHeight + (rowHeight - 9) / 2;
            // Rows are split only after alignValues set a positive width; the default of 0 draws
            // each text whole.
            String[] parts = alignWidth > 0 ? splitValue(row.text()) : null;
            if (parts == null) {
                context.text(renderer, row.text(), x + column(), textY, row.color(), shadow);
            } else {
                context.text(renderer, parts[0], x + column(), textY, row.color(), shadow);
                int value = valueColor == null ? row.color()
                        : valueColor.color(parts[0], parts[1], row.color());
                // The value's right edge sits at x + alignWidth.
                context.text(renderer, parts[1], x + alignWidth - renderer.width(parts[1]),
                        textY, value, shadow);
            }
        }
    }

    @Override
    public void extractImage(Font renderer, int x, int y, int width, int height, GuiGraphicsExtractor context) {
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            int iy = y + i * rowHeight;
            // A sprite takes precedence; the item is drawn only when there is no sprite.
            if (row.sprite() != null) {
                context.blit(RenderPipelines.GUI_TEXTURED, row.sprite(),
                        x, iy, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
            } else if (row.item() != null && !row.item().isEmpty()) {
                // Push and pop keep this row's translate and scale from carrying into later rows.
                context.pose().pushMatrix();
                context.pose().translate(x, iy);
                // Items draw at 16px natively, so compact mode scales by 10 / 16 = 0.625.
                float scale = iconSize / 16F;
                context.pose().scale(scale, scale);
                context.item(row.item(), 0, 0);
                context.pose().popMatrix();

                GarvaniaQolClient mod = GarvaniaQolClient.get();
                // With no client instance, badges are skipped and the icon still draws.
                if (mod != null && mod.getConfig().rarityIconsEnabled) {
                    RarityDetector.detect(row.item())
                            .ifPresent(r -> RarityBadges.draw(context, r,
                                    x + iconSize - 5, iy + iconSize - 5, 5));
                }
            }
        }
    }
}
