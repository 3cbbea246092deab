package net.garvania.qol.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The mod's settings, saved as JSON in the config dir. */
public final class QolConfig {
    public boolean modEnabled = true;
    public boolean allFeaturesVisible = true;
    public boolean rarityIconsEnabled = true;
    public UiSettings appearance = new UiSettings();
    /** PNG files in the pictures folder of the config dir, shown in turn by panel 8. */
    public List<String> pictures = new ArrayList<>();
    public int pictureSeconds = 30;
    /** Placement by panel key: a built-in panel id or an addon panel id. */
    public Map<String, Panel> panels = new LinkedHashMap<>();

    public Panel panel(String key) {
        return panels.computeIfAbsent(key, ignored -> new Panel());
    }

    /** A null coordinate or scale keeps the panel's default. */
    public static final class Panel {
        public Integer x;
        public Integer y;
        public Float scale;
        public boolean visible = true;
    }
}
