package net.garvania.qol.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.garvania.qol.GarvaniaQolClient;
import net.garvania.qol.config.UiSettings;
import net.garvania.qol.state.PersistentState;
import net.garvania.qol.state.ProfileStatsTracker;
import net.garvania.qol.state.SafeChestTracker;

/** Read-only view of the mod's live state for other mods, plus hooks to merge externally seen timers. */
public final class GarvaniaSharedState {

    /** Single exposed instance for inter-mod reads. */
    public static final GarvaniaSharedState INSTANCE = new GarvaniaSharedState();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private GarvaniaSharedState() {}

    /**
     * @return current boss spawn id from the boss tracker, or {@code ""} when none is known
     */
    public String currentSpawnId() {
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        if (mod == null || mod.getBossTracker() == null) {
            return "";
        }
        String spawn = mod.getBossTracker().getCurrentSpawnId();
        return spawn == null ? "" : spawn;
    }

    /** Current island id, or {@code "unknown"} when none is known. */
    public String currentIslandId() {
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        if (mod == null || mod.getBossTracker() == null) {
            return "unknown";
        }
        String island = mod.getBossTracker().getCurrentIslandId();
        // A blank island id also maps to "unknown". By contrast, currentSpawnId returns a blank id
        // unchanged.
        return island == null || island.isBlank() ? "unknown" : island;
    }

    /** Name of the currently tracked chat channel, or {@code "UNKNOWN"} when no tracker is available. */
    public String activeChatChannel() {
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        if (mod == null || mod.getChatChannelTracker() == null) {
            // This sentinel is upper case, unlike "unknown" in currentIslandId.
            return "UNKNOWN";
        }
        return mod.getChatChannelTracker().channel().name();
    }

    /**
     * Latest parsed liquid balance, or {@code -1} when the balance has not been initialized yet.
     */
    public long liquidBalance() {
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        // Returning -1 keeps a balance that has not been parsed yet distinct from a real zero
        // balance.
        if (mod == null || mod.getMoneyTracker() == null || !mod.getMoneyTracker().isBalanceInitialized()) {
            return -1L;
        }
        return mod.getMoneyTracker().getCurrentBalance();
    }

    /** Snapshot of the current accent + surface + opacity palette (handy for HUD mods composing their surfaces to match). */
    public ThemePalette themePalette() {
        // Config / appearance may be null; fall back to default UiSettings so external consumers
        // never have to null-check.
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        // When no appearance settings exist, a fresh default UiSettings is built on every call, so
        // the palette reflects defaults rather than a shared object.
        UiSettings ui = (mod == null || mod.getConfig() == null || mod.getConfig().appearance == null)
            ? new UiSettings()
            : mod.getConfig().appearance;
        return new ThemePalette(ui.accent, ui.background, ui.border, ui.text, ui.menuOpacity, ui.hudOpacity, ui.borderWidth, ui.shadows);
    }

    /**
     * Snapshot of the boss tracker's active spawn timers.
     *
     * <p>Rebuilt on every call; the returned list is immutable and null entries are skipped.
     */
    public List<BossTimerSnapshot> activeBossTimers() {
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        if (mod == null || mod.getBossTracker() == null) {
            return List.of();
        }
        List<Map.Entry<String, PersistentState.BossSpawnState>> entries = mod.getBossTracker().getActiveEntries();
        List<BossTimerSnapshot> out = new ArrayList<>(entries.size());
        for (Map.Entry<String, PersistentState.BossSpawnState> entry : entries) {
            PersistentState.BossSpawnState s = entry.getValue();
            // Null states are skipped, so the result can be shorter than the tracker's entry list.
            if (s == null) {
                continue;
            }
            out.add(new BossTimerSnapshot(
                s.spawnId == null ? "" : s.spawnId,
                s.bossName == null ? "" : s.bossName,
                s.islandId == null ? "" : s.islandId,
                s.islandName == null ? "" : s.islandName,
                s.x,
                s.y,
                s.z,
                s.nextSpawnEpochMs,
                s.cycleSeconds,
                s.miniboss
            ));
        }
        // The copy stays fixed if the tracker changes later. It is safe to build because no null
        // element is ever added above.
        return List.copyOf(out);
    }

    /**
     * Snapshot of all saved per-safe timers, evaluated at the current time.
     */
    public List<SafeTimerSnapshot> savedSafeTimers() {
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        if (mod == null || mod.getSafeChests() == null) {
            return List.of();
        }
        // One timestamp is passed in, so every snapshot in the list is evaluated against the same
        // instant.
        return mod.getSafeChests().snapshots(System.currentTimeMillis());
    }

    /**
     * Latest parsed profile stats, or empty when health, strength, power and defense are all unknown.
     * Missing individual stats are reported as {@code 0}.
     */
    public Optional<GarvaniaAddonEvents.ProfileStatsSnapshot> profileStats() {
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        if (mod == null || mod.getProfileStatsTracker() == null) {
            return Optional.empty();
        }
        ProfileStatsTracker tracker = mod.getProfileStatsTracker();
        // The result is empty only when all four of these stats are unknown. If only damage or
        // speed is known, the result is still empty.
        if (tracker.getHealth() == null && tracker.getStrength() == null && tracker.getPower() == null
            && tracker.getDefense() == null) {
            return Optional.empty();
        }
        return Optional.of(new GarvaniaAddonEvents.ProfileStatsSnapshot(
            orZero(tracker.getHealth()), orZero(tracker.getStrength()), orZero(tracker.getDamage()),
            orZero(tracker.getCriticalChance()), orZero(tracker.getCriticalDamage()),
            orZero(tracker.getPower()), orZero(tracker.getEnergy()), orZero(tracker.getEnergyRegeneration()),
            orZero(tracker.getSpeed()), orZero(tracker.getDexterity()),
            orZero(tracker.getDefense()), orZero(tracker.getRegeneration())
        ));
    }

    /**
     * Unboxing a null Double would throw, so unknown stats become 0.0. A caller cannot tell an
     * unknown stat from a real zero.
     */
    private static double orZero(Double value) {
        return value == null ? 0.0 : value;
    }

    /**
     * Hands an externally seen boss timer to the boss tracker.
     *
     * @return the tracker's result, or {@code false} when no boss tracker is available
     */
    public boolean mergeExternalBossTimer(
        String spawnId,
        String bossName,
        String islandId,
        int x,
        int y,
        int z,
        long nextSpawnEpochMs,
        int cycleSeconds
    ) {
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        if (mod == null || mod.getBossTracker() == null) {
            return false;
        }
        // Arguments are passed through unchecked, so any validation is left to the boss tracker.
        return mod.getBossTracker().mergeExternalBossTimer(
            spawnId, bossName, islandId, x, y, z, nextSpawnEpochMs, cycleSeconds
        );
    }

    /**
     * Hands an externally seen safe chest status to the safe chest tracker.
     *
     * @param status name of a {@link SafeChestTracker.Status} constant
     *               (trimmed, case-insensitive)
     * @return the tracker's result, or {@code false} when no tracker is available or the status
     *         is blank or unknown
     */
    public boolean mergeExternalSafeTimer(
        String spawnId,
        int safeIndex,
        String status,
        long unlockAtMs
    ) {
        GarvaniaQolClient mod = GarvaniaQolClient.get();
        // A null status would fail at trim(), so it is rejected here along with blank input.
        // Nothing is handed to the tracker in either case.
        if (mod == null || mod.getSafeChests() == null
            || status == null || status.isBlank()) {
            return false;
        }
        SafeChestTracker.Status parsed;
        try {
            // Upper-casing with Locale.ROOT keeps the match independent of the user's locale, so
            // an "i" never turns into a dotted capital I. Trimming first means " x " matches the
            // constant X.
            parsed = SafeChestTracker.Status.valueOf(status.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return false;
        }
        return mod.getSafeChests().mergeExternalSafeTimer(spawnId, safeIndex, parsed, unlockAtMs);
    }

    /**
     * Theme values mirror {@link UiSettings}.
     */
    public record ThemePalette(
        String accent,
        String background,
        String border,
        String text,
        int menuOpacity,
        int hudOpacity,
        int borderWidth,
        boolean shadows
    ) {}

    /**
     * Snapshot of a single boss spawn timer. See {@link #activeBossTimers}.
     */
    public record BossTimerSnapshot(
        String spawnId,
        String bossName,
        String islandId,
        String islandName,
        int x,
        int y,
        int z,
        long nextSpawnEpochMs,
        int cycleSeconds,
        boolean miniboss
    ) {}

    /**
     * Snapshot of a single saved per-safe timer for one ({@link #spawnId}, {@link #safeIndex}) pair.
     */
    public record SafeTimerSnapshot(
        String spawnId,
        int safeIndex,
        String safeKey,
        String status,
        long unlockAtMs
    ) {}
}
