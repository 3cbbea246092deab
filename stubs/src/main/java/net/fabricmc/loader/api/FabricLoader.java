// Stand-in for Fabric Loader (not served here): reads every fabric.mod.json on the class path and
// instantiates the classes listed under an entrypoint key.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        // The real loader gives the config folder under the game directory; this stub reads the
        // fabric.configDir system property and falls back to run/config.
        return Path.of(System.getProperty("fabric.configDir", "run/config"));
    }

    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> out = new ArrayList<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                JsonObject json;
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                String id = json.get("id").getAsString();
                ModContainer mod = () -> () -> id;
                JsonObject entrypoints = json.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(key)) continue;
                for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                    // Only plain class-name strings are read here; the real loader also accepts an
                    // object entry with an adapter and a value.
                    String className = entry.getAsString();
                    out.add(new EntrypointContainer<>() {
                        public T getEntrypoint() {
                            try {
                                return type.cast(Class.forName(className, true, loader).getDeclaredConstructor().newInstance());
                            } catch (ReflectiveOperationException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        public ModContainer getProvider() {
                            return mod;
                        }
                    });
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
