// Stand-in for Minecraft's registry (Minecraft is not served here).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public T register(Identifier id, T value) {
        // A repeated id replaces its entry here; Minecraft's registry throws instead.
        entries.put(id, value);
        return value;
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(entries.get(id));
    }

    public Identifier getKey(T value) {
        for (var entry : entries.entrySet()) if (entry.getValue() == value) return entry.getKey();
        return null;
    }
}
