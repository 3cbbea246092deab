/*
 * Follows the current island and spawn from the boss-bar names and keeps boss respawn timers in
 * the persisted map, keyed by spawn, island and boss name in lower case. Timers arrive three ways:
 * boss-menu items read locally, defeat chat lines that restart a timer from its cycle, and crew
 * merges. Each stored change runs the save callback and fires a boss-timer event with its source,
 * "local" or "crew". getActiveEntries reads the same map for display.
 */
package net.garvania.qol.state;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garvania.qol.api.GarvaniaAddonEvents;
import net.garvania.qol.api.GarvaniaAddonRegistry;
import net.garvania.qol.state.PersistentState.BossSpawnState;

/** The current island and spawn from the boss bars, and the boss timers from the islands' boss menus. */
public final class BossTracker {
    /**
     * The whole bar name must match, as "Spawn: 3" or "spawn 3"; the id is one token with no
     * spaces.
     */
    private static final Pattern SPAWN = Pattern.compile("^spawn\\s*:?\\s*(\\S+)$", Pattern.CASE_INSENSITIVE);
    /**
     * Respawn and cycle values are durations passed to seconds().
     */
    private static final Pattern RESPAWN = Pattern.compile("^respawn:\\s*(.+)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern CYCLE = Pattern.compile("^cycle:\\s*(.+)$", Pattern.CASE_INSENSITIVE);
    /**
     * Used with find but anchored at the start: "Location: -120 64 35 (forest)" gives -120, 64 and
     * 35.
     */
    private static final Pattern LOCATION = Pattern.compile("^location:\\s*(-?\\d+)\\s+(-?\\d+)\\s+(-?\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern MINIBOSS = Pattern.compile("^mini-?boss", Pattern.CASE_INSENSITIVE);
    /**
     * The lazy group stops at the first " has been defeated": "Frost Golem has been defeated!"
     * gives "Frost Golem".
     */
    private static final Pattern DEFEATED = Pattern.compile("^(.+?) has been defeated", Pattern.CASE_INSENSITIVE);
    /** A menu shows whole minutes, so readings of one timer drift by up to a minute. */
    private static final long MENU_TOLERANCE_MS = 60_000L;

    /**
     * The persisted map itself, changed in place.
     */
    private final Map<String, BossSpawnState> spawns;
    private final Runnable save;
    /**
     * Null until a bar names an island; key() then writes "null" into the key.
     */
    private String currentIslandId;
    private String currentSpawnId = "";
    /**
     * A copy of the last bars, kept so repeated ticks with the same bars skip all parsing.
     */
    private List<String> lastBars = List.of();

    public BossTracker(Map<String, BossSpawnState> spawns, Runnable save) {
        this.spawns = spawns;
        this.save = save;
    }

    public String getCurrentIslandId() {
        return currentIslandId;
    }

    public String getCurrentSpawnId() {
        return currentSpawnId;
    }

    /** The last known island stays while no bar names one, or while the bars name two. */
    public void onBossBars(List<String> names) {
        if (names.equals(lastBars)) return;
        lastBars = List.copyOf(names);
        String island = BossIslands.fromLocationBars(names);
        // Fires only for a named island that differs; the first change reports a null previous
        // island.
        if (!BossIslands.UNKNOWN.equals(island) && !island.equals(currentIslandId)) {
            String previous = currentIslandId;
            currentIslandId = island;
            GarvaniaAddonRegistry.events().fireIslandChanged(previous, island);
        }
        // Each bar is checked, so two spawn bars fire two changes and the last one stays.
        for (String name : names) {
            Matcher m = SPAWN.matcher(name);
            if (m.matches() && !m.group(1).equals(currentSpawnId)) {
                String previous = currentSpawnId;
                currentSpawnId = m.group(1);
                GarvaniaAddonRegistry.events().fireSpawnChanged(previous, currentSpawnId);
            }
        }
    }

    /** One item of an island's boss menu; an item without a respawn line is not a timer. */
    public void onMenuItem(String islandId, String islandName, String bossName, List<String> lore, long now) {
        // A fresh state per item leaves cycle 0, coordinates 0 and miniboss false when their lines
        // are absent.
        Long respawn = null;
        var state = new BossSpawnState();
        for (String line : lore) {
            Matcher m;
            // The else-if chain counts a line only for the first pattern it matches.
            if ((m = RESPAWN.matcher(line)).matches()) {
                respawn = seconds(m.group(1));
            } else if ((m = CYCLE.matcher(line)).matches()) {
                state.cycleSeconds = (int) seconds(m.group(1));
            } else if ((m = LOCATION.matcher(line)).find()) {
                state.x = Integer.parseInt(m.group(1));
                state.y = Integer.parseInt(m.group(2));
                state.z = Integer.parseInt(m.group(3));
            } else if (MINIBOSS.matcher(line).find()) {
                state.miniboss = true;
            }
        }
        // An item without a respawn line or with a blank name is not stored.
        if (respawn == null || bossName.isBlank()) return;
        // The timer belongs to the spawn the player is on, not to the menu.
        state.spawnId = currentSpawnId;
        state.bossName = bossName;
        state.islandId = islandId;
        state.islandName = islandName;
        // "Respawn: 1h 20m" read at now = 1,000,000 ms gives 4800 s and a next spawn at 5,800,000.
        state.nextSpawnEpochMs = now + respawn * 1000L;
        // The menu is read on every tick while it is open; the one-minute tolerance keeps
        // unchanged readings from saving and firing again.
        store(state, MENU_TOLERANCE_MS, "local");
    }

    /** Returns whether the line was a defeat. */
    public boolean onChatMessage(String text, int px, int py, int pz, long now) {
        Matcher m = DEFEATED.matcher(text);
        if (!m.find()) return false;
        String boss = m.group(1).trim();
        // Looked up under the current spawn and island, so a timer stored under another spawn is
        // not found.
        BossSpawnState known = spawns.get(key(currentSpawnId, currentIslandId, boss));
        // Coordinates of 0, 0, 0 mean no location line was read, and the kill is reported at the
        // player's block instead.
        boolean located = known != null && (known.x != 0 || known.y != 0 || known.z != 0);
        GarvaniaAddonRegistry.events().fireBossKill(new GarvaniaAddonEvents.BossKillEvent(boss, currentSpawnId,
            currentIslandId == null ? BossIslands.UNKNOWN : currentIslandId,
            located ? known.x : px, located ? known.y : py, located ? known.z : pz, now));
        // Only a known timer with a cycle restarts: a cycle of 1800 s at now = 1,000,000 ms sets
        // 2,800,000, without the tolerance check in store.
        if (known != null && known.cycleSeconds > 0) {
            known.nextSpawnEpochMs = now + known.cycleSeconds * 1000L;
            save.run();
            fireTimer(known, "local");
        }
        return true;
    }

    /** The timers whose next spawn is still ahead, soonest first. */
    public List<Map.Entry<String, BossSpawnState>> getActiveEntries() {
        // Timers already due are left out, and each entry still holds the map's own state object.
        long now = System.currentTimeMillis();
        List<Map.Entry<String, BossSpawnState>> active = new ArrayList<>();
        for (var entry : spawns.entrySet()) {
            if (entry.getValue() != null && entry.getValue().nextSpawnEpochMs > now) active.add(Map.entry(entry.getKey(), entry.getValue()));
        }
        active.sort(Comparator.comparingLong(entry -> entry.getValue().nextSpawnEpochMs));
        return active;
    }

    public boolean mergeExternalBossTimer(String spawnId, String bossName, String islandId, int x, int y, int z,
                                          long nextSpawnEpochMs, int cycleSeconds) {
        // A blank name or a non-positive time is refused before anything is looked up.
        if (bossName == null || bossName.isBlank() || nextSpawnEpochMs <= 0) return false;
        var state = new BossSpawnState();
        state.spawnId = spawnId == null ? "" : spawnId.trim();
        state.bossName = bossName.trim();
        state.islandId = islandId == null ? "" : islandId.trim();
        // The crew sends no island name or miniboss flag, so the known ones are kept; otherwise
        // store would count their loss as a change.
        BossSpawnState known = spawns.get(key(state.spawnId, state.islandId, state.bossName));
        state.islandName = known == null ? "" : known.islandName;
        state.miniboss = known != null && known.miniboss;
        state.x = x;
        state.y = y;
        state.z = z;
        state.nextSpawnEpochMs = nextSpawnEpochMs;
        state.cycleSeconds = cycleSeconds;
        // Crew times are exact to the second, so they get five seconds of tolerance against the
        // menu's minute.
        return store(state, 5_000L, "crew");
    }

    private boolean store(BossSpawnState state, long toleranceMs, String source) {
        String key = key(state.spawnId, state.islandId, state.bossName);
        BossSpawnState known = spawns.get(key);
        // Times 30,000 ms apart with every other field equal are no change under a 60,000 ms
        // tolerance; any other differing field forces a store.
        boolean changed = known == null
            || Math.abs(known.nextSpawnEpochMs - state.nextSpawnEpochMs) > toleranceMs
            || known.cycleSeconds != state.cycleSeconds || known.miniboss != state.miniboss
            || known.x != state.x || known.y != state.y || known.z != state.z
            || !Objects.equals(known.islandName, state.islandName);
        if (!changed) return false;
        // The whole state object is replaced, including the name's casing, since the key ignores
        // case.
        spawns.put(key, state);
        save.run();
        fireTimer(state, source);
        return true;
    }

    private static void fireTimer(BossSpawnState s, String source) {
        GarvaniaAddonRegistry.events().fireBossTimerUpdated(new GarvaniaAddonEvents.BossTimerEvent(s.spawnId, s.bossName,
            s.islandId, s.x, s.y, s.z, s.nextSpawnEpochMs, s.cycleSeconds, s.miniboss, source));
    }

    private static String key(String spawnId, String islandId, String bossName) {
        // Lower-casing with Locale.ROOT makes the key case-insensitive in every locale.
        return (spawnId + "|" + islandId + "|" + bossName).toLowerCase(Locale.ROOT);
    }

    /** "1h 20m" gives 4800; the units are those of the safes' lock times. */
    private static long seconds(String duration) {
        // Reuses the safes' lock-time parser behind a "lock time: " prefix; an unreadable duration
        // gives 0, so the timer is due at once and a zero cycle never restarts on a kill.
        return SafeChestTracker.parseLockSeconds("lock time: " + duration).orElse(0L);
    }
}
