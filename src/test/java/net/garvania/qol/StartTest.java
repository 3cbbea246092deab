/*
 * Starts the game runner and checks that the example addon is listed in the mod menu with its
 * version. It also checks that an addon which throws during registration, and whose title listener
 * throws, is only written to the debug log. The example addon still registers and receives the
 * title.
 */
package net.garvania.qol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void startLoadsTheExampleAddonThroughTheLoader() {
        String out = GameRun.play(dir.resolve("config"), "key key.garvania-qol.menu", "render");
        assertTrue(out.contains("[screen] GarvaniaMenuScreen \"Garvania QoL\""), out);
        assertTrue(out.contains("[text] 170,38 #FFEAF1FF Example Addon 1.0.0"), out);
    }

    @Test
    void aFailingAddonIsLoggedAndTheNextStillRegisters() throws Exception {
        Path config = dir.resolve("config");
        // The failing addon's class folder ends with the path separator so it can be put in front
        // of the test class path, where its addon is found first.
        String failing = Path.of("target/test-classes/failing-addon").toAbsolutePath() + File.pathSeparator;
        String out = GameRun.play(failing, config, "title Hello", "tick");
        String log = Files.readString(config.resolve("garvania-qol-debug.log"));
        assertTrue(log.contains("[ADDON-REGISTRY:entrypoint:failing-addon] IllegalStateException: broken addon"), log);
        // The throwing title listener is logged, yet the example addon's title line still prints.
        assertTrue(log.contains("[ADDON-EVENT:title] IllegalArgumentException: Hello"), log);
        assertTrue(out.contains("[addon] title Hello"), out);
    }
}
