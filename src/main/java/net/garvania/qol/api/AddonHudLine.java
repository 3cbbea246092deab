package net.garvania.qol.api;

/**
 * One line inside an {@link AddonHudPanel}. Simple wrapper that pairs the rendered text with an
 * optional packed-ARGB color override.
 */
public record AddonHudLine(String text, int color) {

    public static final int DEFAULT_COLOR = 0xFFEAF1FF;

    public AddonHudLine {
        // A null text becomes an empty string, so renderers never receive null; the color is kept
        // exactly as given.
        text = text == null ? "" : text;
    }

    public static AddonHudLine of(String text) {
        return new AddonHudLine(text, DEFAULT_COLOR);
    }

    public static AddonHudLine of(String text, int color) {
        return new AddonHudLine(text, color);
    }
}
