/*
 * Computes a HUD panel's box and text layout from its title and lines, measuring text width with a
 * function the caller supplies. The two shorter overloads fill in panel id -1 and the theme's
 * style for that id before delegating to the full one. row() then turns a line index into a
 * full-width rectangle, and RowRect.contains hit-tests a point against it.
 */
package net.garvania.qol.ui;

import java.util.List;
import java.util.function.ToIntFunction;

import net.garvania.qol.config.UiSettings;

public record HudPanelGeometry(int x, int y, int width, int height,
                               int textX, int textY, int rowHeight, int lineStep,
                               float scale, boolean iconRows, int headerHeight, float titleScale) {

    public static HudPanelGeometry measure(String title, List<String> lines, int x, int y,
                                           float configuredScale, UiSettings theme, ToIntFunction<String> width) {
        return measure(-1, title, lines, x, y, configuredScale, theme, width);
    }

    public static HudPanelGeometry measure(int panelId, String title, List<String> lines, int x, int y,
                                           float configuredScale, UiSettings theme,
                                           ToIntFunction<String> width) {
        return measure(panelId, theme.panelStyle(panelId), title, lines, x, y, configuredScale, theme, width);
    }

    public static HudPanelGeometry measure(int panelId, UiSettings.PanelStyle style, String title,
                                           List<String> lines, int x, int y,
                                           float configuredScale, UiSettings theme,
                                           ToIntFunction<String> width) {
        // The configured scale is clamped to 0.6 to 1.8 and multiplied by the style's text scale,
        // while the title uses only the text scale.
        float scale = Math.clamp(configuredScale, 0.6F, 1.8F);
        UiSettings.PanelStyle s = style != null ? style : theme.panelStyle(panelId);
        float actualScale = scale * s.textScale;
        // Panels 6 and 7 are bare text without frame or padding
        if (panelId == 6 || panelId == 7) {
            // This uses the widest line, or 1 if there are no lines; the height is one 8-unit
            // line, and lineStep equals that height.
            int rawLen = lines.stream().mapToInt(width).max().orElse(1);
            int panelW = (int) Math.ceil(rawLen * actualScale);
            int panelH = (int) Math.ceil(8 * actualScale);
            return new HudPanelGeometry(x, y, panelW, panelH, x, y, 8,
                    panelH,
                    actualScale, false, 0, 1.0F);
        }
        // Compact themes use 4 px horizontal and 2 px vertical padding, otherwise 6 and 4.
        int pad = theme.compact ? 4 : 6;
        int vpad = theme.compact ? 2 : 4;
        boolean showTitle = s.titleVisible(theme.headers);
        int header = showTitle ? (int) Math.ceil(12 * s.textScale) : 0;
        int rawRow = theme.iconRows ? IconGridTooltipComponent.rowHeight(theme.compact) : 10;
        int step = Math.max(8, (int) Math.ceil(rawRow * actualScale));
        int icon = theme.iconRows ? IconGridTooltipComponent.iconColumn(theme.compact) : 0;
        // The title adds 8 units and is scaled by the text scale only, while each line adds the
        // icon column and uses the full scale.
        int maxLine = header > 0 ? (int) Math.ceil((width.applyAsInt(title) + 8) * s.textScale) : 0;
        for (String line : lines) {
            maxLine = Math.max(maxLine, (int) Math.ceil((width.applyAsInt(line) + icon) * actualScale));
        }
        // With icon rows the total height is scaled once and rounded up, rather than per row; 3
        // rows of 10 at scale 1.25 give 38 here, against 3 × 13 = 39 with the rounded step.
        int contentH = header + vpad * 2 + (theme.iconRows
                ? (int) Math.ceil(lines.size() * rawRow * actualScale)
                : lines.size() * step);
        // The minimum sizes are scaled by the clamped configured scale, not by the text scale.
        int panelW = Math.max(maxLine + pad * 2, Math.round(s.minWidth * scale));
        int panelH = Math.max(contentH, Math.round(s.minHeight * scale));
        return new HudPanelGeometry(x, y, panelW, panelH, x + pad, y + header + vpad,
                rawRow, step, actualScale, theme.iconRows, header, s.textScale);
    }

    public RowRect row(int lineIndex) {
        // Icon rows floor their edges from the unrounded product, so consecutive rows meet
        // exactly: at rowHeight 10 and scale 1.25, row 0 spans 0 to 12 and row 1 spans 12 to 25.
        int top = textY + (iconRows ? (int) Math.floor(lineIndex * rowHeight * scale) : lineIndex * lineStep);
        int next = textY + (iconRows ? (int) Math.floor((lineIndex + 1) * rowHeight * scale) : (lineIndex + 1) * lineStep);
        return new RowRect(x, top, width, next - top);
    }

    public record RowRect(int x, int y, int width, int height) {
        /**
         * The bounds are half-open, so a point on an edge shared by two rows belongs to only one
         * of them.
         */
        public boolean contains(double px, double py) {
            return px >= x && px < x + width && py >= y && py < y + height;
        }
    }
}
