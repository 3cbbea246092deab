package net.garvania.qol.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the mod keeps between starts: safe timers, auction days and boss timers, saved as JSON. */
public final class PersistentState {
    public Map<String, SafeChestTracker.SpawnSafes> safes = new LinkedHashMap<>();
    public Map<String, List<AuctionPriceMemory.Day>> auctionDays = new LinkedHashMap<>();
    public Map<String, BossSpawnState> bossSpawns = new LinkedHashMap<>();

    public static final class BossSpawnState {
        public String spawnId;
        public String bossName;
        public String islandId;
        public String islandName;
        public int x;
        public int y;
        public int z;
        public long nextSpawnEpochMs;
        public int cycleSeconds;
        public boolean miniboss;
    }
}
