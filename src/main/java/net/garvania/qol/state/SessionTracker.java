/*
 * Builds a per-session summary from periodic readings of running money and XP counters, plus
 * counts of boss kills and safe picks. start opens a session and clears earlier readings; each
 * poll turns a reading into a gain against the previous one and adds it. end closes the session
 * and returns it, and lines formats a summary for display.
 */
package net.garvania.qol.state;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public final class SessionTracker {
    /**
     * money is the non-AH gain plus AH sales minus AH purchases.
     */
    public static final class Summary {
        public long startMs;
        public long endMs;
        public double money;
        public double ahSold;
        public double ahBought;
        public double combatXp;
        public double jobXp;
        public int bosses;
        public int safes;
    }

    private Summary current;
    /**
     * Previous reading per counter; clearing it in start makes each counter's first poll of a
     * session add 0.
     */
    private final Map<String, Double> last = new HashMap<>();
    /**
     * Label of the period the money counters belong to; a change means those counters started
     * over.
     */
    private String moneyDay;

    public void start(long now) {
        current = new Summary();
        current.startMs = current.endMs = now;
        last.clear();
        moneyDay = null;
    }

    public Summary end(long now) {
        Summary ended = current;
        if (ended != null) ended.endMs = now;
        current = null;
        return ended;
    }

    public Summary current(long now) {
        if (current != null) current.endMs = now;
        return current;
    }

    /**
     * Does nothing without a session. No day change is seen on the first poll, and the XP counters
     * never get the day reset.
     */
    public void poll(long now, String moneyDay, double nonAh, double ahMade,
                     double ahSpent, double combatXp, double jobXp) {
        if (current == null) return;
        current.endMs = now;
        boolean newMoneyDay = this.moneyDay != null && !this.moneyDay.equals(moneyDay);
        this.moneyDay = moneyDay;
        current.money += grow("nonAh", nonAh, newMoneyDay);
        double sold = grow("ahMade", ahMade, newMoneyDay);
        double bought = grow("ahSpent", ahSpent, newMoneyDay);
        current.ahSold += sold;
        current.ahBought += bought;
        current.money += sold - bought;
        current.combatXp += grow("combatXp", combatXp, false);
        current.jobXp += grow("jobXp", jobXp, false);
    }

    /**
     * Non-finite readings add 0 and are not stored. After a day change the non-AH counter adds its
     * whole new value, even when negative; others add theirs clamped at 0. Other counters that
     * drop are taken as restarted: previous 500, now 120 adds 120. The non-AH counter may go down,
     * giving a negative gain.
     */
    private double grow(String key, double value, boolean reset) {
        if (!Double.isFinite(value)) return 0;
        Double previous = last.put(key, value);
        if (previous == null) return 0;
        boolean signed = key.equals("nonAh");
        if (reset) return signed ? value : Math.max(0, value);
        if (!signed && value < previous) return Math.max(0, value); // counter was reset
        return value - previous;
    }

    public void onBossKill() { if (current != null) current.bosses++; }
    public void onSafePicked() { if (current != null) current.safes++; }

    /**
     * Duration is whole minutes, and the hourly rate divides by at least one minute: 0 minutes
     * with 300 money shows 18,000/h. For example, 125 minutes shows "2h 5m".
     */
    public static List<String> lines(Summary s, Function<String, String> tr, String titleKey) {
        long minutes = Math.max(0, (s.endMs - s.startMs) / 60_000);
        double hours = Math.max(1.0 / 60.0, minutes / 60.0);
        String time = minutes >= 60 ? (minutes / 60) + "h " + (minutes % 60) + "m" : minutes + "m";
        return List.of(
            tr.apply(titleKey) + " · " + time,
            tr.apply("session.money") + ": " + signed(s.money) + " (" + signed(s.money / hours) + "/h)",
            tr.apply("session.ah") + ": " + tr.apply("session.sold") + " "
                + ProfileXpTracker.number(s.ahSold) + " · " + tr.apply("session.bought") + " "
                + ProfileXpTracker.number(s.ahBought),
            tr.apply("session.xp") + ": ~" + ProfileXpTracker.number(s.combatXp)
                + " · " + tr.apply("session.job_xp") + ": " + ProfileXpTracker.number(s.jobXp),
            tr.apply("session.bosses") + ": " + s.bosses + " · " + tr.apply("session.safes") + ": " + s.safes
        );
    }

    /**
     * Sign and grouped, rounded magnitude: -1234.6 gives "-1,235".
     */
    private static String signed(double value) {
        return (value > 0 ? "+" : value < 0 ? "-" : "") + String.format(Locale.ROOT, "%,.0f", Math.abs(value));
    }
}
