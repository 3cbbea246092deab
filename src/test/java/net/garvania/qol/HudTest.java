/*
 * Writes a config JSON, renders the HUD and checks the drawn text, colours and blits. It covers
 * the clock at the top right and the example addon's status panel at its default or configured
 * place. It covers nothing being drawn when that panel or the whole mod is off. It also covers a
 * picture that rotates after its interval, and the icon-row layout.
 */
package net.garvania.qol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudTest {
    @TempDir
    Path dir;

    /**
     * The config is rewritten before every run, so each run starts from exactly that JSON. "{}"
     * leaves every setting at its default.
     */
    private String play(String config, String... script) throws Exception {
        Path configDir = dir.resolve("config");
        Files.createDirectories(configDir);
        Files.writeString(configDir.resolve("garvania-qol.json"), config);
        return GameRun.play(configDir, script);
    }

    @Test
    void clockIsBareTextAtTheTopRight() throws Exception {
        // The clock is drawn as two-digit hours and minutes at 446,4.
        assertTrue(Pattern.compile("\\[text] 446,4 #FFEAF1FF \\d\\d:\\d\\d\n").matcher(play("{}", "render")).find());
    }

    @Test
    void addonPanelDrawsAtItsDefaultsWithValueColoursUnlessTheConfigPlacesIt() throws Exception {
        String out = play("{}", "render");
        // With no balance seen yet, the balance is -1 and drawn in red, and the command count is
        // 0. The title sits at 206,28.
        assertTrue(out.contains("[text] 206,28 #FFDDBA6A Example\n[text] 206,40 #FFEAF1FF Balance: \n"
            + "[text] 260,40 #FFFF7A70 -1\n[text] 206,50 #FF9AD0FF Commands: \n[text] 266,50 #FF9AD0FF 0\n"), out);
        out = play("{\"panels\":{\"example-addon:status\":{\"x\":100,\"y\":200}}}", "render");
        // Placed at 100,200, the title moves to 106,204. Text therefore sits 6 px right and 4 px
        // below the panel's origin.
        assertTrue(out.contains("[text] 106,204 #FFDDBA6A Example"), out);
    }

    @Test
    void aDisabledAddonPanelAndAnOffModDrawNothing() throws Exception {
        // The example addon's toggle command hides its own panel.
        assertFalse(play("{}", "command example toggle", "render").contains("Example"));
        // With the mod off, not a single text line is drawn.
        String out = play("{\"modEnabled\":false}", "render");
        assertFalse(out.contains("[text]"), out);
    }

    @Test
    void pictureIsBlittedAndChangesAfterItsInterval() throws Exception {
        Path pictures = dir.resolve("config/garvania-qol/pictures");
        Files.createDirectories(pictures);
        for (String name : new String[] {"cat.png", "dog.png"}) {
            // Two blank 4×2 images in the pictures folder are enough to blit.
            ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", pictures.resolve(name).toFile());
        }
        // The 1,100 ms sleep outlasts the 1-second interval, so the second render must blit the
        // other picture.
        String out = play("{\"pictures\":[\"cat.png\",\"dog.png\"],\"pictureSeconds\":1}", "render", "sleep 1100", "render");
        Matcher blits = Pattern.compile("\\[blit] 392,40 garvania-qol:pictures/(cat|dog)\\.png").matcher(out);
        assertTrue(blits.find(), out);
        String first = blits.group(1);
        assertTrue(blits.find(), out);
        assertNotEquals(first, blits.group(1), out);
    }

    @Test
    void iconRowsSplitLabelsFromRightAlignedValues() throws Exception {
        String out = play("{\"appearance\":{\"iconRows\":true}}", "render");
        // Icon rows drop the colon and shift the labels 20 px right (226 against 206). The rows
        // are 18 px apart instead of 10.
        assertTrue(out.contains("[text] 226,44 #FFEAF1FF Balance\n[text] 280,44 #FFFF7A70 -1\n"
            + "[text] 226,62 #FF9AD0FF Commands\n"), out);
    }
}
