package net.garvania.qol;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the runner stand-in in its own JVM, as the game starts the mod, plays a script and returns
 * what it printed.
 */
final class GameRun {
    private GameRun() {}

    /** A script that starts with {@code first}, then goes on with {@code more}. */
    static String[] join(String[] first, String... more) {
        String[] script = Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, script, first.length, more.length);
        return script;
    }

    static String play(Path configDir, String... script) {
        return play("", configDir, script);
    }

    /** {@code classPathFirst} goes before the test class path, so its mods are discovered first. */
    static String play(String classPathFirst, Path configDir, String... script) {
        try {
            Path file = Files.createTempFile(configDir.getParent(), "script", ".txt");
            Files.write(file, List.of(script));
            String classPath = classPathFirst + System.getProperty("java.class.path");
            Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfabric.configDir=" + configDir, "-cp", classPath, "net.minecraft.client.main.Main", file.toString())
                .redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) throw new AssertionError("runner failed:\n" + out);
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
