/*
 * Sums XP from action-bar lines into a combat total and a job total, and keeps the latest level
 * and progress per job name for the jobs panel. A plain +N XP line counts as combat. A line with a
 * job name and a (progress/needed) pair counts toward the job total and updates that job's entry.
 */
package net.garvania.qol.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Combat and job XP from the action bar's {@code +25 XP} and {@code +3 Miner XP (12/15)} lines. */
public final class ProfileXpTracker {
    private static final Pattern XP = Pattern.compile("^\\+\\s*([\\d,]+(?:\\.\\d+)?)\\s*XP$", Pattern.CASE_INSENSITIVE);
    private static final Pattern JOB_XP = Pattern.compile(
        "^\\+\\s*([\\d,]+(?:\\.\\d+)?)\\s+(.+?)\\s+XP\\s*\\(\\s*([\\d,]+)\\s*/\\s*([\\d,]+)\\s*\\)$", Pattern.CASE_INSENSITIVE);

    public record Job(int level, long progress, long needed) {}

    private double combatXp;
    private double jobXp;
    private final Map<String, Job> jobs = new LinkedHashMap<>();

    public void onActionbar(String text) {
        Matcher m = XP.matcher(text);
        if (m.matches()) {
            combatXp += MoneyTracker.amount(m.group(1));
            return;
        }
        m = JOB_XP.matcher(text);
        if (!m.matches()) return;
        jobXp += MoneyTracker.amount(m.group(1));
        // Decimals in the two counts are cut off by the cast, and the level is derived from the
        // needed amount alone.
        long needed = (long) MoneyTracker.amount(m.group(4));
        // A later line for the same job replaces its entry but keeps its place, so lines lists
        // jobs in the order they first appeared.
        jobs.put(m.group(2), new Job(JobLevels.levelForNeeded(needed), (long) MoneyTracker.amount(m.group(3)), needed));
    }

    public double combatXp() {
        return combatXp;
    }

    public double jobXp() {
        return jobXp;
    }

    /** One line per job: its level and its progress toward the next. */
    public List<String> lines(Function<String, String> tr) {
        List<String> lines = new ArrayList<>();
        // Job names are shown exactly as the server sent them, e.g. +3 Miner XP (12/15) ends in
        // 12/15.
        jobs.forEach((name, job) -> lines.add(name + ": " + tr.apply("jobs.level") + " " + job.level()
            + " · " + job.progress() + "/" + job.needed()));
        return lines;
    }

    /** Whole amounts with thousands separators, as the session's money: 1234.5 gives "1,235". */
    public static String number(double value) {
        return String.format(Locale.ROOT, "%,.0f", value);
    }
}
