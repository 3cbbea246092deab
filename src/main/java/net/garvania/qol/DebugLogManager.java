package net.garvania.qol;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/** Appends timestamped lines to the debug log file in the config dir. */
public final class DebugLogManager {
    private final Path file;

    public DebugLogManager(Path file) {
        this.file = file;
    }

    public synchronized void logInternal(String message) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS) + " " + message + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
            // the log is best-effort
        }
    }
}
