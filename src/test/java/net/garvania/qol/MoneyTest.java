/*
 * Feeds chat and action-bar lines about balance, payments, auction trades, XP and stats into a
 * run. It then checks the session panel, the jobs panel, the tracked balance and the stats events.
 */
package net.garvania.qol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MoneyTest {
    @TempDir
    Path dir;

    private String play(String... script) {
        return GameRun.play(dir.resolve("config"), script);
    }

    @Test
    void moneyAndXpLinesCountIntoARunningSession() {
        // The session is started from the menu and the menu is closed before the money lines
        // arrive.
        String out = play("key key.garvania-qol.menu", "click 80 86", "close",
            "chat Balance: 12,345$", "chat You received 1,200$ from Bob", "chat You paid 300$ to Alice",
            "chat You sold Diamond x2 for 1,000$", "chat You bought Emerald for 250.5$", "actionbar +25 XP",
            "actionbar +3 Miner XP (12/15)", "sleep 1100", "tick", "render", "command example state");
        // Money is 1,200 - 300 + 1,000 - 250.5 = 1,649.5, shown as +1,650, and the 250.5 bought
        // shows as 251. XP comes from "+25 XP" and job XP from "+3 Miner XP".
        assertTrue(out.contains("[text] 10,176 #FFEAF1FF Current session · 0m\n[text] 10,186 #FFEAF1FF Money: \n"
            + "[text] 52,186 #FF6FE39A +1,650 (+98,970/h)\n[text] 10,196 #FFEAF1FF AH: \n"
            + "[text] 34,196 #FFEAF1FF sold 1,000 · bought 251\n[text] 10,206 #FFEAF1FF XP: ~25 · Job XP: \n"
            + "[text] 118,206 #FFEAF1FF 3\n"), out);
        // "12,345$" is stored as 12345.
        assertTrue(out.contains("state balance=12345 "), out);
    }

    @Test
    void playerChatAndActionBarLooksAlikeChangeNothing() {
        String out = play("chat Balance: 100$", "chat Bob » Balance: 5$", "actionbar Balance: 7$", "command example state");
        // Only the plain system line counts. A player's line with » and an action-bar line that
        // look alike leave the balance at 100.
        assertTrue(out.contains("state balance=100 "), out);
    }

    @Test
    void jobXpRecordsEachJobsLevelAndProgress() {
        String out = play("actionbar +3 Miner XP (12/15)", "actionbar +4 Farmer XP (7/7)", "render");
        // Each job gets its own row with a level and the progress taken from its last XP line.
        assertTrue(out.contains("[text] 306,164 #FFDDBA6A Jobs\n[text] 306,176 #FFEAF1FF Miner: \n"
            + "[text] 348,176 #FFEAF1FF Lvl 5 · 12/15\n[text] 306,186 #FFEAF1FF Farmer: \n[text] 354,186 #FFEAF1FF Lvl 3 · 7/7\n"), out);
    }

    @Test
    void statLinesFireTheStatsEventWhenAValueChanges() {
        String out = play("chat Health: 120", "chat Critical Chance: 12.5%", "chat Health: 120");
        // The repeated "Health: 120" changes nothing, so there are only two stats events. "12.5%"
        // is read as 12.5.
        assertEquals(2, out.split("\\[addon] stats ", -1).length - 1, out);
        assertTrue(out.contains("stats ProfileStatsSnapshot[health=120.0, strength=0.0, damage=0.0, criticalChance=12.5,"), out);
    }
}
