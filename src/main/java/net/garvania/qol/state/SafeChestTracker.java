/*
 * Keeps lock state for the fixed SAFES list separately for each spawn id, fed from three sources:
 * hologram text through observe, a lock-picking chat message through onChatMessage, and outside
 * timers through mergeExternalSafeTimer. Each spawn's SpawnSafes arrays are indexed in SAFES
 * order, and status() reports an expired LOCKED entry as READY without changing what is stored.
 * Recorded changes are copied into the attached map and announced through the addon event
 * registry. persist does nothing until attachPersistence supplies a map, so attach it before
 * updates that should be kept. lines, snapshots and spawnIds list spawns by their soonest pending
 * unlock.
 */
package net.garvania.qol.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garvania.qol.api.GarvaniaAddonEvents;
import net.garvania.qol.api.GarvaniaAddonRegistry;
import net.garvania.qol.api.GarvaniaSharedState;

public final class SafeChestTracker {
    /**
     * Block position of a safe; nearest() measures to the block centre on x and z but to the raw
     * y, and color is used for the safe's display line.
     */
    public record Safe(String key, int x, int y, int z, int color) {}

    public enum Status { UNKNOWN, LOCKED, READY, PICKED }

    /**
     * A safe's position in this list is the index used by the SpawnSafes arrays, events and
     * snapshots, so reordering it changes the meaning of stored data.
     */
    public static final List<Safe> SAFES = List.of(
        new Safe("purple", -1086, 228, 5698, 0xFFB46CFF),
        new Safe("green", -1060, 211, 5741, 0xFF55FF55),
        new Safe("orange", -1002, 225, 5669, 0xFFFFAA33),
        new Safe("red", -1031, 254, 5624, 0xFFFF5555),
        new Safe("yellow", -951, 229, 5648, 0xFFFFFF55),
        new Safe("blue", -940, 211, 5743, 0xFF55AAFF));

    /**
     * Captures the run of number-unit pairs after "lock time:", which PART then splits, for
     * example "Lock time: 1h 5m 3s".
     */
    private static final Pattern LOCK_TIME = Pattern.compile("lock time:\\s*((?:\\d+\\s*[dhms]\\s*)+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern PART = Pattern.compile("(\\d+)\\s*([dhms])", Pattern.CASE_INSENSITIVE);
    /**
     * Distance limits in world units: 6 for matching a hologram to a safe, 12 for crediting a chat
     * message, 250 for being near the island.
     */
    private static final double HOLOGRAM_RANGE = 6.0;
    private static final double PICK_RANGE = 12.0;
    private static final double ISLAND_RANGE = 250.0;
    private static final int SPAWN_HEADER_COLOR = 0xFF97B9EA;
    private static final int CURRENT_SPAWN_HEADER_COLOR = 0xFFFFD36B;
    /**
     * Key for a spawn whose id is null; the map comparator sorts the empty id after every named
     * one.
     */
    private static final String UNKNOWN_SPAWN = "";

    /**
     * Two parallel arrays, one slot per safe; unlockAtMs uses the same millisecond clock as the
     * now arguments.
     */
    public static final class SpawnSafes {
        Status[] status = new Status[SAFES.size()];
        long[] unlockAtMs = new long[SAFES.size()];

        SpawnSafes() { Arrays.fill(status, Status.UNKNOWN); }

        /**
         * Copies loaded data into arrays of the right length: null statuses stay UNKNOWN, missing
         * slots stay UNKNOWN with time 0, and surplus slots are dropped, so later indexing by
         * SAFES index cannot overrun.
         */
        private SpawnSafes repaired() {
            SpawnSafes fixed = new SpawnSafes();
            for (int i = 0; i < SAFES.size(); i++) {
                if (status != null && i < status.length && status[i] != null) fixed.status[i] = status[i];
                if (unlockAtMs != null && i < unlockAtMs.length) fixed.unlockAtMs[i] = unlockAtMs[i];
            }
            return fixed;
        }
    }

    private Map<String, SpawnSafes> saved;
    private Runnable save = () -> {};
    /**
     * false sorts before true, so the empty id comes last; ids are then compared ignoring case, so
     * "North" and "north" share one entry.
     */
    private final TreeMap<String, SpawnSafes> spawns = new TreeMap<>(Comparator
        .comparing((String id) -> id.isEmpty())
        .thenComparing(id -> id.toLowerCase(Locale.ROOT)));

    private SpawnSafes spawn(String spawnId) {
        // Creates an empty entry on first use, with null mapped to the unknown spawn and other ids
        // trimmed.
        return spawns.computeIfAbsent(spawnId == null ? UNKNOWN_SPAWN : spawnId.trim(), ignored -> new SpawnSafes());
    }

    /**
     * Loads stored spawns on top of any already tracked; null ids or values are skipped, and ids
     * that match after trimming and case folding end up with the one read last.
     */
    public void attachPersistence(Map<String, SpawnSafes> saved, Runnable save) {
        this.saved = saved;
        this.save = save;
        saved.forEach((id, safes) -> {
            if (id != null && safes != null) spawns.put(id.trim(), safes.repaired());
        });
    }

    /**
     * Replaces the shared map's contents with the live SpawnSafes objects, then runs the save
     * callback.
     */
    private void persist() {
        if (saved == null) return;
        saved.clear();
        saved.putAll(spawns);
        save.run();
    }

    /**
     * Sums every unit pair after the label, for example "lock time: 1h 5m 3s" gives 3600 + 300 + 3
     * = 3903; no label gives empty, and a digit run too large for a long makes Long.parseLong
     * throw NumberFormatException.
     */
    public static OptionalLong parseLockSeconds(String text) {
        Matcher m = LOCK_TIME.matcher(text);
        if (!m.find()) return OptionalLong.empty();
        long seconds = 0;
        Matcher part = PART.matcher(m.group(1));
        while (part.find()) {
            long n = Long.parseLong(part.group(1));
            seconds += switch (Character.toLowerCase(part.group(2).charAt(0))) {
                case 'd' -> n * 86_400; case 'h' -> n * 3_600; case 'm' -> n * 60; default -> n;
            };
        }
        return OptionalLong.of(seconds);
    }

    /**
     * Index of the closest safe within the hologram range, or -1.
     */
    public static int safeAt(double x, double y, double z) { return nearest(x, y, z, HOLOGRAM_RANGE); }
    public static boolean nearIsland(double x, double y, double z) { return nearest(x, y, z, ISLAND_RANGE) >= 0; }

    /**
     * Compares squared distances; starting at range squared excludes anything farther, and the <=
     * test lets a later safe win a tie.
     */
    private static int nearest(double x, double y, double z, double range) {
        int best = -1;
        double bestSq = range * range;
        for (int i = 0; i < SAFES.size(); i++) {
            Safe s = SAFES.get(i);
            double dx = x - (s.x() + 0.5), dy = y - s.y(), dz = z - (s.z() + 0.5);
            double sq = dx * dx + dy * dy + dz * dz;
            if (sq <= bestSq) { bestSq = sq; best = i; }
        }
        return best;
    }

    /**
     * Text containing "awaiting lockpicking" marks READY and keeps the old unlock time; otherwise
     * a lock time is needed. For example, now 10_000 and "lock time: 2m" store LOCKED until
     * 130_000. Other text and bad indexes are ignored.
     */
    public void observe(String spawnId, int index, String text, long now) {
        if (index < 0 || index >= SAFES.size() || text == null) return;
        boolean ready = text.toLowerCase(Locale.ROOT).contains("awaiting lockpicking");
        OptionalLong seconds = parseLockSeconds(text);
        if (!ready && seconds.isEmpty()) return;
        SpawnSafes safes = spawn(spawnId);
        Status status = ready ? Status.READY : Status.LOCKED;
        long unlockAt = ready ? safes.unlockAtMs[index] : now + seconds.getAsLong() * 1000L;
        // Counts as a change only when the status differs or the time moves by over five seconds,
        // so re-reading a ticking countdown still updates the slot but does not save or fire an
        // event each time.
        boolean changed = safes.status[index] != status
            || Math.abs(safes.unlockAtMs[index] - unlockAt) > 5_000L;
        safes.status[index] = status;
        safes.unlockAtMs[index] = unlockAt;
        if (changed) {
            persist();
            // Same normalisation spawn() applies, so the event names the key that was updated.
            String normalizedSpawn = spawnId == null ? UNKNOWN_SPAWN : spawnId.trim();
            GarvaniaAddonRegistry.events().fireSafeTimerUpdated(
                new GarvaniaAddonEvents.SafeTimerEvent(normalizedSpawn, index, SAFES.get(index).key(),
                    status.name(), unlockAt, "local"));
        }
    }

    /**
     * Credits the safe nearest the player within 12 units and returns true; the unlock time is
     * left as it was. Unlike observe, each credited message saves and fires both events.
     */
    public boolean onChatMessage(String spawnId, String message, double px, double py, double pz) {
        if (message == null || !message.toLowerCase(Locale.ROOT).contains("lock picking successful")) return false;
        int index = nearest(px, py, pz, PICK_RANGE);
        if (index < 0) return false;
        String normalizedSpawn = spawnId == null ? UNKNOWN_SPAWN : spawnId.trim();
        SpawnSafes safes = spawn(normalizedSpawn);
        safes.status[index] = Status.PICKED;
        persist();
        long now = System.currentTimeMillis();
        String safeKey = SAFES.get(index).key();
        GarvaniaAddonRegistry.events().fireSafePicked(
            new GarvaniaAddonEvents.SafePickedEvent(normalizedSpawn, index, safeKey, now));
        GarvaniaAddonRegistry.events().fireSafeTimerUpdated(
            new GarvaniaAddonEvents.SafeTimerEvent(normalizedSpawn, index, safeKey,
                Status.PICKED.name(), safes.unlockAtMs[index], "local"));
        return true;
    }

    /**
     * Rejects null, UNKNOWN and bad indexes. Only LOCKED brings a new time, clamped to at least 0;
     * the other statuses keep the local time. The same five-second tolerance applies, and events
     * are tagged "crew".
     */
    public boolean mergeExternalSafeTimer(String spawnId, int index, Status status, long unlockAtMs) {
        if (index < 0 || index >= SAFES.size() || status == null || status == Status.UNKNOWN) return false;
        String normalizedSpawn = spawnId == null ? UNKNOWN_SPAWN : spawnId.trim();
        SpawnSafes safes = spawn(normalizedSpawn);
        long targetUnlock = status == Status.LOCKED ? Math.max(0L, unlockAtMs) : safes.unlockAtMs[index];
        boolean changed = safes.status[index] != status
            || status == Status.LOCKED && Math.abs(safes.unlockAtMs[index] - targetUnlock) > 5_000L;
        if (!changed) return false;
        safes.status[index] = status;
        if (status == Status.LOCKED) safes.unlockAtMs[index] = targetUnlock;
        persist();
        GarvaniaAddonRegistry.events().fireSafeTimerUpdated(
            new GarvaniaAddonEvents.SafeTimerEvent(normalizedSpawn, index, SAFES.get(index).key(),
                status.name(), safes.unlockAtMs[index], "crew"));
        return true;
    }

    /**
     * Lists spawns in display order and skips UNKNOWN slots; statuses are derived, so an expired
     * lock is reported READY. Returns an unmodifiable copy.
     */
    public List<GarvaniaSharedState.SafeTimerSnapshot> snapshots(long now) {
        List<GarvaniaSharedState.SafeTimerSnapshot> out = new ArrayList<>();
        for (String id : orderedIds(now, null)) {
            SpawnSafes safes = spawns.get(id);
            for (int i = 0; i < SAFES.size(); i++) {
                Status st = status(id, i, now);
                if (st != Status.UNKNOWN) out.add(new GarvaniaSharedState.SafeTimerSnapshot(
                    id, i, SAFES.get(i).key(), st.name(), safes == null ? 0L : safes.unlockAtMs[i]));
            }
        }
        return List.copyOf(out);
    }

    /**
     * index must lie within SAFES or the array access throws. For example, LOCKED until 130_000
     * read at now 130_000 gives READY.
     */
    public Status status(String spawnId, int index, long now) {
        SpawnSafes safes = spawns.get(spawnId == null ? UNKNOWN_SPAWN : spawnId.trim());
        if (safes == null) return Status.UNKNOWN;
        return safes.status[index] == Status.LOCKED && now >= safes.unlockAtMs[index]
            ? Status.READY : safes.status[index];
    }

    /**
     * Rounds up to whole seconds: 1_001 ms left gives (1001 + 999) / 1000 = 2. Past times give 0,
     * and so does a spawn with no entry.
     */
    public long remainingSeconds(String spawnId, int index, long now) {
        SpawnSafes safes = spawns.get(spawnId == null ? UNKNOWN_SPAWN : spawnId.trim());
        return safes == null ? 0 : Math.max(0, (safes.unlockAtMs[index] - now + 999) / 1000);
    }

    public void clear() { spawns.clear(); persist(); }
    public boolean hasData() { return !spawns.isEmpty(); }

    public record Line(String text, int color) {}

    /**
     * One header per spawn followed by each safe's line. Near the island the current spawn is
     * listed even without data, so its safes show "?".
     */
    public List<Line> lines(Function<String, String> tr, long now, String currentSpawn, boolean nearIsland) {
        List<Line> lines = new ArrayList<>();
        String current = currentSpawn == null ? UNKNOWN_SPAWN : currentSpawn.trim();
        for (String id : orderedIds(now, nearIsland ? current : null)) {
            // An empty current id never marks a spawn as current.
            boolean here = !current.isEmpty() && id.equalsIgnoreCase(current);
            String header = tr.apply("bosses.spawn") + " " + (id.isEmpty() ? tr.apply("common.unknown") : id);
            lines.add(here ? new Line("» " + header + " (" + tr.apply("bosses.current") + ")", CURRENT_SPAWN_HEADER_COLOR)
                : new Line(header, SPAWN_HEADER_COLOR));
            for (int i : safeOrder(id, now)) {
                String value = switch (status(id, i, now)) {
                    case UNKNOWN -> "?";
                    case LOCKED -> formatDuration(remainingSeconds(id, i, now));
                    case READY -> tr.apply("safes.ready");
                    case PICKED -> tr.apply("safes.picked");
                };
                lines.add(new Line(tr.apply("safes." + SAFES.get(i).key()) + ": " + value, SAFES.get(i).color()));
            }
        }
        return lines;
    }

    public List<String> spawnIds(long now) { return orderedIds(now, null); }

    /**
     * Empty when the spawn has no pending LOCKED safe; otherwise seconds rounded up, as in
     * remainingSeconds.
     */
    public OptionalLong nextUnlockSeconds(String spawnId, long now) {
        long at = soonestUnlockMs(spawnId == null ? UNKNOWN_SPAWN : spawnId.trim(), now);
        return at == Long.MAX_VALUE ? OptionalLong.empty()
            : OptionalLong.of(Math.max(0, (at - now + 999L) / 1_000L));
    }

    public boolean removeSpawn(String spawnId) {
        boolean removed = spawns.remove(spawnId == null ? UNKNOWN_SPAWN : spawnId.trim()) != null;
        if (removed) persist();
        return removed;
    }

    /**
     * The TreeSet with the map's comparator drops an extra id that matches a tracked one apart
     * from case. The sort is stable, so spawns with no pending lock share Long.MAX_VALUE and keep
     * alphabetical order at the end, with the unknown spawn last.
     */
    private List<String> orderedIds(long now, String extra) {
        Set<String> names = new TreeSet<>(spawns.comparator());
        names.addAll(spawns.keySet());
        if (extra != null) names.add(extra);
        List<String> ids = new ArrayList<>(names);
        ids.sort(Comparator.comparingLong(id -> soonestUnlockMs(id, now)));
        return ids;
    }

    /**
     * Only locks still pending count, because status() already turns expired ones into READY.
     */
    private long soonestUnlockMs(String spawnId, long now) {
        SpawnSafes safes = spawns.get(spawnId);
        long soonest = Long.MAX_VALUE;
        if (safes == null) return soonest;
        for (int i = 0; i < SAFES.size(); i++) if (status(spawnId, i, now) == Status.LOCKED)
            soonest = Math.min(soonest, safes.unlockAtMs[i]);
        return soonest;
    }

    /**
     * Orders READY, LOCKED, PICKED, then UNKNOWN, with locks soonest first. A spawn with no entry
     * yields only UNKNOWN, so the second key never reads the null safes.
     */
    private List<Integer> safeOrder(String spawnId, long now) {
        SpawnSafes safes = spawns.get(spawnId);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < SAFES.size(); i++) order.add(i);
        order.sort(Comparator
            .comparingInt((Integer index) -> switch (status(spawnId, index, now)) {
                case READY -> 0;
                case LOCKED -> 1;
                case PICKED -> 2;
                case UNKNOWN -> 3;
            })
            .thenComparingLong(index -> status(spawnId, index, now) == Status.LOCKED
                ? safes.unlockAtMs[index] : 0));
        return order;
    }

    /**
     * For example, 3903 gives "1h 5m", dropping seconds; 65 gives "1m 5s"; 5 gives "5s".
     */
    public static String formatDuration(long seconds) {
        long h = seconds / 3_600, m = seconds % 3_600 / 60, s = seconds % 60;
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }
}
