/*
 * Checks safe timers around spawn 2. Lock-time holograms near the player set timers that the safes
 * panel shows, and a later run keeps them. A pick message marks the nearest safe. Crew timers
 * merge only when they change something. The current spawn is matched whatever the case of its
 * stored id.
 */
package net.garvania.qol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SafesTest {
    /**
     * Sets spawn 2 through its boss bar, then puts the player at a fixed spot among that spawn's
     * safes.
     */
    private static final String[] AT_SPAWN_2 = {"bossbar Spawn 2", "tick", "pos -1000 225 5670"};

    @TempDir
    Path dir;

    private String play(String... script) {
        return GameRun.play(dir.resolve("config"), script);
    }

    @Test
    void hologramsNearSafesSetTheirTimersAndFarOnesChangeNothing() {
        // The hologram at 0 64 0 is far from the player, so only the two near ones give timer
        // events. "Awaiting lockpicking" shows as READY.
        String out = play(GameRun.join(AT_SPAWN_2, "entity -1086 229 5698 Lock time: 1h 30m", "entity -1060 212 5741 Awaiting lockpicking",
            "entity 0 64 0 Lock time: 5m", "tick", "tick", "render"));
        assertEquals(2, out.split("\\[addon] safe timer ", -1).length - 1, out);
        assertTrue(out.contains("[text] 10,40 #FFFFD36B » Spawn 2 (current)\n"
            + "[text] 10,50 #FF55FF55 Green: \n[text] 52,50 #FF6FE39A READY\n"
            + "[text] 10,60 #FFB46CFF Purple: \n[text] 58,60 #FFB46CFF 1h 30m\n"), out);
        // A new run with no script besides render still draws both timers from the saved state.
        String restarted = play("render");
        assertTrue(restarted.contains("[text] 10,50 #FF55FF55 Green: \n[text] 52,50 #FF6FE39A READY\n"
            + "[text] 10,60 #FFB46CFF Purple: \n[text] 58,60 #FFB46CFF 1h 30m\n"), restarted);
    }

    @Test
    void aPickMessageMarksTheSafeNearestThePlayer() {
        // With no holograms at all, the success message marks safe index 2 (orange) as the one
        // nearest the player, and it is drawn as PICKED.
        String out = play(GameRun.join(AT_SPAWN_2, "chat Lock picking successful", "render"));
        assertTrue(out.contains("[addon] safe picked SafePickedEvent[spawnId=2, safeIndex=2, safeKey=orange"), out);
        assertTrue(out.contains("[text] 10,50 #FFFFAA33 Orange: \n[text] 58,50 #FF7E8AA0 PICKED\n"), out);
    }

    @Test
    void crewTimersMergeOnlyWhenTheyChangeSomething() {
        // Spawn 3 safe 4, locked for 600 s, merges once. The repeat and the "unknown 0" line both
        // report merged false.
        String out = play("command example crew-safe 3 4 locked 600", "command example crew-safe 3 4 locked 600",
            "command example crew-safe 3 4 unknown 0", "command example state");
        assertTrue(out.contains("safeKey=yellow, status=LOCKED, unlockAtMs="), out);
        assertTrue(out.contains("source=crew]\n[addon] merged true\n"), out);
        assertEquals(2, out.split("merged false", -1).length - 1, out);
        assertTrue(out.contains("state safes=[SafeTimerSnapshot[spawnId=3, safeIndex=4, safeKey=yellow, status=LOCKED"), out);
    }

    @Test
    void theCurrentSpawnIsMarkedWhateverTheCaseOfItsStoredId() {
        // The crew timer stores spawn id "a", yet "Spawn A" on the bar still marks it current. The
        // label keeps the stored lowercase id.
        String out = play("command example crew-safe a 4 locked 600", "bossbar Spawn A", "tick", "pos -1000 225 5670", "render");
        assertTrue(out.contains("[text] 10,40 #FFFFD36B » Spawn a (current)\n"), out);
    }
}
