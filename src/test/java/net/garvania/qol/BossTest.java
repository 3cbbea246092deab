/*
 * Checks boss tracking from the outside, through scripts. Boss bars set the current island and
 * spawn. Boss-menu slots with a Respawn line become timers that a later run still reports. Defeat
 * lines in chat fire kill events. Crew timers go through BossTracker.mergeExternalBossTimer, which
 * the last test also calls directly.
 */
package net.garvania.qol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.garvania.qol.state.BossTracker;

class BossTest {
    /**
     * The bars give island Drum and spawn 2, and the player stands at 100 70 -200. Only the first
     * two slots carry Respawn lines. Wapol has a cycle and a location; Chess is marked as a
     * mini-boss.
     */
    private static final String[] MENU = {"bossbar Drum | Lvl 35", "bossbar Spawn 2", "tick", "pos 100 70 -200",
        "screen container Royaume de Drum",
        "slot 0 1 zombie_head Wapol | Respawn: 1h 20m | Cycle: 2h | Location: 120 70 -210",
        "slot 1 1 player_head Chess | Respawn: 5m | Mini-boss", "slot 2 1 paper Notes | Nothing to see", "tick", "tick", "close"};

    @TempDir
    Path dir;

    private String play(String... more) {
        return GameRun.play(dir.resolve("config"), GameRun.join(MENU, more));
    }

    @Test
    void barsSetIslandAndSpawnAndTwoIslandsKeepTheLastOne() {
        // After the bars are cleared, both Drum and Alabasta bars are shown. The state still ends
        // with island=drum. "Spawn: 3" with a colon is read as spawn 3.
        String out = play("bossbar-clear", "bossbar Drum", "bossbar Alabasta", "bossbar Spawn: 3", "tick", "command example state");
        // The first change events report the old value: null for the island, and an empty string
        // for the spawn.
        assertTrue(out.contains("[addon] island null -> drum\n[addon] spawn  -> 2\n"), out);
        assertTrue(out.contains("[addon] spawn 2 -> 3\n"), out);
        assertTrue(out.contains("state balance=-1 channel=GLOBAL island=drum spawn=3"), out);
    }

    @Test
    void bossMenuItemsBecomeTimersSoonestFirstAndSurviveARestart() {
        String out = play();
        // Two timers come from the two Respawn slots. The paper slot is ignored.
        assertEquals(2, out.split("\\[addon] boss timer ", -1).length - 1, out);
        assertTrue(out.contains("BossTimerEvent[spawnId=2, bossName=Wapol, islandId=drum, x=120, y=70, z=-210"), out);
        // A fresh run on the same config reads the saved timers.
        String state = GameRun.play(dir.resolve("config"), "command example state");
        // Chess (5m) is listed before Wapol (1h 20m). Chess has no location, so it gets 0 0 0, and
        // cycleSeconds is 0 with miniboss=true.
        assertTrue(state.contains("bosses=[BossTimerSnapshot[spawnId=2, bossName=Chess, islandId=drum, islandName=Royaume de Drum, "
            + "x=0, y=0, z=0, nextSpawnEpochMs="), state);
        assertTrue(state.contains("cycleSeconds=0, miniboss=true], BossTimerSnapshot[spawnId=2, bossName=Wapol"), state);
    }

    @Test
    void aDefeatFiresAKillAtTheBossOrThePlayerAndRestartsAKnownCycle() {
        String out = play("chat Wapol has been defeated!", "chat Kuromarimo has been defeated");
        // Wapol's kill uses the location from its menu slot.
        assertTrue(out.contains("BossKillEvent[bossName=Wapol, spawnId=2, islandId=drum, x=120, y=70, z=-210"), out);
        // Kuromarimo has no known slot, so its kill falls back to the player's position.
        assertTrue(out.contains("BossKillEvent[bossName=Kuromarimo, spawnId=2, islandId=drum, x=100, y=70, z=-200"), out);
        // Wapol's "Cycle: 2h" restarts as 7200 seconds. The kill event is printed before the chat
        // line itself.
        assertTrue(out.contains("cycleSeconds=7200, miniboss=false, source=local]\n[chat] Wapol has been defeated!"), out);
    }

    @Test
    void crewTimersMergeOnceAndBlankOrPastOnesAreRefused() {
        String out = GameRun.play(dir.resolve("config"), "command example crew-boss 3 Crocodile alabasta 600 7200",
            "command example crew-boss 3 Crocodile alabasta 600 7200");
        // The same crew timer sent twice merges once: the second call reports false.
        assertTrue(out.contains("cycleSeconds=7200, miniboss=false, source=crew]\n[addon] merged true\n"), out);
        assertTrue(out.contains("[addon] merged false"), out);
        // The tracker is built from an empty map with a save callback that does nothing.
        BossTracker tracker = new BossTracker(new HashMap<>(), () -> { });
        // A blank boss name is refused.
        assertFalse(tracker.mergeExternalBossTimer("3", " ", "alabasta", 0, 0, 0, 1_000L, 0));
        // A next spawn of 0 ms, and 1,000 ms above it, both lie in the past and are refused.
        assertFalse(tracker.mergeExternalBossTimer("3", "Crocodile", "alabasta", 0, 0, 0, 0L, 0));
    }
}
