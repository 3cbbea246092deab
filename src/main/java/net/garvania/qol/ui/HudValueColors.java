/*
 * Picks a display colour for a HUD label and value. color tests, in order: exact translated status
 * strings, placeholder values, labels matched to translated income or spending keys, then a
 * leading sign on the value. The first test that matches decides the colour, and the caller's
 * fallback is used when none do.
 */
package net.garvania.qol.ui;

import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/** Semantic green/red/amber colors for HUD values. */
public final class HudValueColors {
    public static final int GREEN = 0xFF6FE39A;
    public static final int RED = 0xFFFF7A70;
    public static final int AMBER = 0xFFFFC857;
    public static final int DIM = 0xFF7E8AA0;

    private static final List<String> INCOME = List.of(
            "money.made_today", "money.ah_sold", "jobs.today_xp", "jobs.today_money",
            "grinding.money", "progress.gained", "grinding.money_hour");
    private static final List<String> SPENDING = List.of("money.ah_bought");

    private HudValueColors() {
    }

    public static int color(String label, String value, Function<String, String> tr, int fallback) {
        String raw = value.trim();
        String formatted = label + ": " + value;
        // These compare the whole "label: value" text, using the untrimmed value, against the
        // translated status strings.
        if (formatted.equals(tr.apply("grinding.active"))) return GREEN;
        if (formatted.equals(tr.apply("grinding.paused"))) return AMBER;
        if (raw.equals(tr.apply("safes.ready"))) return GREEN;
        if (raw.equals(tr.apply("safes.picked"))) return DIM;
        if (raw.equals("?") || raw.equals("?/?") || raw.equals("—") || raw.equals("-")) return DIM;
        boolean income = matches(label, INCOME, tr) || label.trim().equalsIgnoreCase("XP/h");
        boolean spending = matches(label, SPENDING, tr);
        if (income || spending) {
            // Zero amounts are dimmed even for income and spending: "0", "~0", "0.00" and "0,0"
            // all match once tildes are removed.
            if (raw.replace("~", "").matches("0+([.,]0+)?")) return DIM;
            return income ? GREEN : RED;
        }
        // A value starting with "+" before a digit or "~" is green; "-" or the Unicode minus
        // before a digit is red.
        if (raw.matches("\\+\\s*[0-9~].*")) return GREEN;
        if (raw.matches("[-−]\\s*[0-9].*")) return RED;
        return fallback;
    }

    private static boolean matches(String label, List<String> keys, Function<String, String> tr) {
        String wanted = clean(label);
        for (String key : keys) {
            if (clean(tr.apply(key)).equals(wanted)) return true;
        }
        return false;
    }

    /**
     * Trims the text, drops one trailing colon and lowercases it, so "Sold:" and "sold" compare
     * equal.
     */
    private static String clean(String text) {
        String out = text.trim();
        if (out.endsWith(":")) out = out.substring(0, out.length() - 1).trim();
        return out.toLowerCase(Locale.ROOT);
    }
}
