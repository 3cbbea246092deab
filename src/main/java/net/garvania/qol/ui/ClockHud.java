/*
 * Formats an instant as 24-hour HH:mm in a given zone; lines() returns the current time in the
 * system zone as a one-element list.
 */
package net.garvania.qol.ui;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/** Formats the local time for the clock panel. */
public final class ClockHud {
    /**
     * Locale.ROOT keeps the output the same regardless of the default locale.
     */
    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT);

    private ClockHud() {
    }

    public static String format(Instant instant, ZoneId zone) {
        return FORMAT.format(instant.atZone(zone));
    }

    public static List<String> lines() {
        return List.of(format(Instant.now(), ZoneId.systemDefault()));
    }
}
