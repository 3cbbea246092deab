/*
 * Opens the mod menu through its key binding and clicks at fixed screen positions. It checks the
 * addon tab and the scrolling help page. It checks a panel switch that stays set across runs and a
 * session whose summary goes to chat. It also checks the buttons that remove one safe spawn or
 * clear them all.
 */
package net.garvania.qol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sidebar rows: the example tab at y 24, Help at 54, the session at 76, then one per safe spawn. */
class MenuTest {
    /**
     * The key is pressed by its binding name.
     */
    private static final String MENU = "key key.garvania-qol.menu";

    @TempDir
    Path dir;

    private String play(String... script) {
        return GameRun.play(dir.resolve("config"), script);
    }

    @Test
    void anAddonTabOpensWhatItsAddonOpens() {
        // A click at y 30 lands in the example tab's row, which starts at 24.
        String out = play(MENU, "render", "click 80 30");
        assertTrue(out.contains("[item] 11,28 minecraft:book\n[text] 31,27 #FFEAF1FF Example notes\n"
            + "[text] 31,37 #99EAF1FF From the example add"), out);
        assertTrue(out.contains("[screen] NotesScreen \"Example notes\""), out);
    }

    @Test
    void helpOpensScrollsAndReturns() {
        // The click at y 60 opens Help, and scroll -5 moves its first line out of view. The last
        // click returns to the main menu screen.
        String out = play(MENU, "click 80 60", "render", "scroll -5", "render", "click 240 245");
        // Text before the first [render] lands in frames[0], so frames[1] is the first render's
        // output.
        String[] frames = out.split("\\[render]");
        assertTrue(frames[1].contains("[text] 20,50 #FFEAF1FF Press G to open this menu."), out);
        assertFalse(frames[2].contains("Press G to open this menu."), out);
        assertTrue(frames[2].endsWith("[screen] GarvaniaMenuScreen \"Garvania QoL\"\n"), out);
    }

    @Test
    void aSwitchHidesItsPanelAndStaysOffAfterARestart() {
        // The switch at 400,140 hides the clock drawn at 446,4.
        String out = play(MENU, "click 400 140", "close", "render");
        assertFalse(out.contains("[text] 446,4 "), out);
        // A second run with no clicks still hides it, so the switch was saved. A third run that
        // clicks it again brings the clock back.
        assertFalse(play("render").contains("[text] 446,4 "));
        assertTrue(play(MENU, "click 400 140", "close", "render").contains("[text] 446,4 "));
    }

    @Test
    void sessionStartsAndItsSummaryGoesToChatAtTheEnd() {
        // The first click on the session row starts a session and the second ends it. Ending
        // prints the summary lines to chat.
        String out = play(MENU, "click 80 86", "chat You received 500$ from Bob", "click 80 86");
        assertTrue(out.contains("[chat] Session summary · 0m\n[chat] Money: +500 (+30,000/h)\n"), out);
    }

    @Test
    void safeButtonsRemoveOneSpawnOrClearAll() {
        // Each spawn gets its own "Lock time" row, so rows for Spawn 1 and Spawn 2 sit at y 104
        // and 126.
        String out = play("bossbar Spawn 1", "entity -1086 229 5698 Lock time: 1h 30m", "tick", "bossbar-clear",
            "bossbar Spawn 2", "tick",
            MENU, "render", "click 80 108", "render", "click 80 130", "render");
        String[] frames = out.split("\\[render]");
        assertTrue(frames[1].contains("[text] 29,104 #FFEAF1FF Spawn 1 · 1h 30m ✕\n[text] 29,126 #FFEAF1FF Spawn 2 · 1h 30m ✕"), out);
        // Removing Spawn 1 moves Spawn 2 up to y 104. The next click at y 130 then lands on the
        // following row, and the last frame shows neither Spawn 2 nor the clear button.
        assertTrue(frames[2].contains("[text] 29,104 #FFEAF1FF Spawn 2 · 1h 30m ✕"), out);
        assertFalse(frames[2].contains("Spawn 1 ·"), out);
        assertFalse(frames[3].contains("Spawn 2 ·"), out);
        assertFalse(frames[3].contains("Clear all safes"), out);
    }
}
