/*
 * Checks the channel badge drawn above the chat input. Channel lines in chat set its text and
 * flag, which are read back from rendered PNGs. The state reports GLOBAL. Hiding panel "0" in the
 * config stops it from drawing.
 */
package net.garvania.qol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatChannelTest {
    @TempDir
    Path dir;

    /** The flag's pixel (1, 2) is drawn at (6, 245) above the chat input. */
    private int flagPixel(String png) throws Exception {
        return ImageIO.read(new File(png)).getRGB(6, 245);
    }

    @Test
    void badgeShowsTheChannelAndItsLanguageAboveTheChatInput() throws Exception {
        Path config = dir.resolve("config");
        String fr = dir.resolve("fr.png").toString();
        String sv = dir.resolve("sv.png").toString();
        // The Crew badge shows only the name, while Global also shows its language. The Pirates
        // (de) line is followed by a render that still shows "Global · sv", so the badge text
        // appears twice.
        String out = GameRun.play(config, "chat Channel: Crew (fr)", "screen chat", "render " + fr,
            "chat Channel: Global (sv)", "render " + sv, "chat Channel: Pirates (de)", "render", "command example state");
        assertTrue(out.contains("[text] 25,244 #FFEAF1FF Crew\n"), out);
        // Each language gives its own flag colour at the sampled pixel.
        assertEquals(0xFF002395, flagPixel(fr));
        assertEquals(2, out.split("\\[text] 25,244 #FFEAF1FF Global · sv\n", -1).length - 1, out);
        assertEquals(0xFF475569, flagPixel(sv));
        // At the end of the script, the state reports the channel as GLOBAL.
        assertTrue(out.contains("state balance=-1 channel=GLOBAL "), out);

        Files.createDirectories(config);
        // Panel "0" set invisible removes the badge even with the chat screen open.
        Files.writeString(config.resolve("garvania-qol.json"), "{\"panels\":{\"0\":{\"visible\":false}}}");
        assertFalse(GameRun.play(config, "screen chat", "render").contains("25,244"));
    }
}
