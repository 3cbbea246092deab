package net.garvania.qol.config;

import java.util.HashMap;
import java.util.Map;

/** Appearance of the HUD panels and menus. Colours are {@code #RRGGBB} strings. */
public final class UiSettings {
    public String accent = "#DDBA6A";
    public String background = "#0B1838";
    public String border = "#3D78E0";
    public String text = "#EAF1FF";
    public String chatPanelColor = "default";
    public int menuOpacity = 93;
    public int hudOpacity = 80;
    public int borderWidth = 1;
    public boolean shadows = true;
    public boolean compact;
    public boolean headers = true;
    public boolean iconRows;
    /** Per-panel overrides keyed by panel id. */
    public Map<String, PanelStyle> panelStyles = new HashMap<>();

    public PanelStyle panelStyle(int panelId) {
        PanelStyle style = panelStyles == null ? null : panelStyles.get(String.valueOf(panelId));
        return style != null ? style : new PanelStyle();
    }

    /** ARGB for a {@code #RRGGBB} colour at an opacity of 0 to 100; an unreadable colour is white. */
    public static int color(String hex, int opacityPercent) {
        int rgb;
        try {
            rgb = Integer.parseInt(hex.trim().replaceFirst("^#", ""), 16) & 0xFFFFFF;
        } catch (RuntimeException e) {
            rgb = 0xFFFFFF;
        }
        return Math.round(Math.clamp(opacityPercent, 0, 100) * 2.55F) << 24 | rgb;
    }

    public static final class PanelStyle {
        public float textScale = 1.0F;
        public int minWidth;
        public int minHeight;
        /** Null follows the theme's headers switch. */
        public Boolean title;

        public boolean titleVisible(boolean headers) {
            return title != null ? title : headers;
        }
    }
}
