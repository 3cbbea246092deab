/*
 * Picks a random picture from the list and keeps it until the interval elapses, then moves to a
 * different one. A new list re-picks and restarts the timer, while a new interval only restarts
 * the timer.
 */
package net.garvania.qol.ui;

import java.util.List;
import java.util.random.RandomGenerator;

/** Pure random-wheel state for the configured pictures and their visible interval. */
final class PictureRotation {
    private final RandomGenerator random;
    private List<String> files = List.of();
    private int index;
    private int intervalSeconds;
    private long changedAt;

    PictureRotation(RandomGenerator random) {
        this.random = random;
    }

    String current(List<String> nextFiles, int seconds, long nowNanos) {
        int interval = Math.clamp(seconds, 1, 3600);
        if (!files.equals(nextFiles)) {
            files = List.copyOf(nextFiles);
            index = files.isEmpty() ? 0 : random.nextInt(files.size());
            intervalSeconds = interval;
            changedAt = nowNanos;
        } else if (intervalSeconds != interval) {
            intervalSeconds = interval;
            changedAt = nowNanos;
        } else if (files.size() > 1 && nowNanos - changedAt >= interval * 1_000_000_000L) {
            // Draws from size minus one and skips over the current slot, so a rotation never
            // repeats the same picture: with 4 files and index 2, draws 0, 1 and 2 map to 0, 1 and
            // 3.
            int next = random.nextInt(files.size() - 1);
            index = next >= index ? next + 1 : next;
            changedAt = nowNanos;
        }
        return files.isEmpty() ? null : files.get(index);
    }
}
