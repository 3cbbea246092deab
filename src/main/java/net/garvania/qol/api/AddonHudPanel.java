/*
 * Holds an addon's HUD panel definition. Fixed defaults are normalized once at construction. The
 * suppliers for title, enabled flag and lines are called fresh each time their accessor is read. A
 * missing supplier, a null result or any thrown Throwable is replaced by a fallback value, so
 * callers never see the failure.
 */
package net.garvania.qol.api;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * HUD panel contributed by an addon. The supplier functions are evaluated on each call, so
 * dynamic content (timer values, stats, etc.) just needs to read from a captured local.
 */
public record AddonHudPanel(
    String id,
    Supplier<String> titleSupplier,
    int defaultX,
    int defaultY,
    float defaultScale,
    String defaultColor,
    int defaultRibbonRgb,
    BooleanSupplier enabledSupplier,
    Supplier<List<AddonHudLine>> linesSupplier
) {

    public AddonHudPanel {
        id = id == null ? "" : id.trim();
        // Non-finite scales (NaN or infinities) become 1.0, and others are clamped to 0.6..1.8, so
        // 2.5 becomes 1.8 and 0.3 becomes 0.6.
        defaultScale = Float.isFinite(defaultScale) ? Math.clamp(defaultScale, 0.6f, 1.8f) : 1.0f;
        defaultColor = defaultColor != null && !defaultColor.isBlank() ? defaultColor.trim() : "default";
    }

    /**
     * Returns the supplier's value unless it is null, blank or throws, and in those cases falls
     * back to the trimmed id.
     */
    public String title() {
        if (this.titleSupplier != null) {
            try {
                String value = this.titleSupplier.get();
                if (value != null && !value.isBlank()) {
                    return value;
                }
            } catch (Throwable ignored) { }
        }
        return this.id;
    }

    /**
     * A missing or throwing supplier reports true.
     */
    public boolean isEnabled() {
        if (this.enabledSupplier == null) {
            return true;
        }
        try {
            return this.enabledSupplier.getAsBoolean();
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Returns the supplier's list itself, not a copy. A null result, a missing supplier or an
     * exception all give an immutable empty list.
     */
    public List<AddonHudLine> lines() {
        if (this.linesSupplier == null) {
            return List.of();
        }
        try {
            List<AddonHudLine> supplied = this.linesSupplier.get();
            return supplied == null ? List.of() : supplied;
        } catch (Throwable ignored) {
            return List.of();
        }
    }
}
