/*
 * Parses whole chat lines made of a label, a colon and a signed number with an optional percent
 * sign. It stores the value for each of twelve known stat names, and each getter returns null for
 * a stat not yet seen.
 */
package net.garvania.qol.state;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The profile's twelve stats from {@code STAT: VALUE} chat lines. */
public final class ProfileStatsTracker {
    /**
     * The percent sign is dropped, so Critical Chance: +12.5% is stored as 12.5.
     */
    private static final Pattern STAT = Pattern.compile("^([A-Za-z ]+):\\s*([+-]?[\\d,]*\\.?\\d+)\\s*%?$");
    private static final Set<String> STATS = Set.of("health", "strength", "damage", "critical chance", "critical damage",
        "power", "energy", "energy regeneration", "speed", "dexterity", "defense", "regeneration");

    private final Map<String, Double> values = new HashMap<>();

    /** Returns whether a stat changed. */
    public boolean onChatMessage(String text) {
        Matcher m = STAT.matcher(text);
        if (!m.matches()) return false;
        // Names are compared trimmed and in lower case, so DEFENSE: 40 and Defense: 40 update the
        // same entry.
        String stat = m.group(1).trim().toLowerCase(Locale.ROOT);
        if (!STATS.contains(stat)) return false;
        Double previous = values.put(stat, MoneyTracker.amount(m.group(2)));
        // The first value for a stat is compared against null and so counts as a change; repeating
        // the same value returns false.
        return !values.get(stat).equals(previous);
    }

    public Double getHealth() { return values.get("health"); }
    public Double getStrength() { return values.get("strength"); }
    public Double getDamage() { return values.get("damage"); }
    public Double getCriticalChance() { return values.get("critical chance"); }
    public Double getCriticalDamage() { return values.get("critical damage"); }
    public Double getPower() { return values.get("power"); }
    public Double getEnergy() { return values.get("energy"); }
    public Double getEnergyRegeneration() { return values.get("energy regeneration"); }
    public Double getSpeed() { return values.get("speed"); }
    public Double getDexterity() { return values.get("dexterity"); }
    public Double getDefense() { return values.get("defense"); }
    public Double getRegeneration() { return values.get("regeneration"); }
}
