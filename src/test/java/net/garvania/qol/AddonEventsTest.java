/*
 * Plays short scripts through GameRun and checks the [addon] lines that the example addon prints
 * for chat, action-bar, title and sent-command events.
 */
package net.garvania.qol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AddonEventsTest {
    @TempDir
    Path dir;

    /**
     * Each call starts a new process against the same config folder inside this test's temporary
     * directory.
     */
    private String play(String... script) {
        return GameRun.play(dir.resolve("config"), script);
    }

    @Test
    void chatLinesReachAddonsAsPlainTextAndAVetoHidesThem() {
        String out = play("chat §aWelcome back§r ", "chat [Ad] Vote for the server!");
        // The addon's chat and game events get the text with the § codes removed and the trailing
        // space trimmed, while the [chat] line still shows the raw text.
        assertTrue(out.contains("[addon] chat Welcome back\n[addon] game Welcome back\n[chat] §aWelcome back§r"), out);
        // The advert line still reaches the game event but is printed as suppressed, so the chat
        // event gave no veto for it.
        assertTrue(out.contains("[addon] game [Ad] Vote for the server!\n[chat suppressed] [Ad] Vote for the server!"), out);
    }

    @Test
    void actionBarLinesFireActionbarAndNotChat() {
        String out = play("actionbar +25 XP");
        assertTrue(out.contains("[addon] actionbar +25 XP\n[addon] game overlay +25 XP"), out);
        assertFalse(out.contains("[addon] chat"), out);
    }

    @Test
    void aNewTitleFiresOnce() {
        String out = play("title Welcome", "tick 3", "title Welcome", "tick");
        // Splitting with limit -1 keeps empty trailing pieces, so the piece count minus one counts
        // matches; two title lines with ticks between must give exactly two events.
        assertEquals(2, out.split("\\[addon\\] title Welcome", -1).length - 1, out);
    }

    @Test
    void sentCommandsFire() {
        assertTrue(play("command spawn").contains("[addon] command spawn"));
    }
}
