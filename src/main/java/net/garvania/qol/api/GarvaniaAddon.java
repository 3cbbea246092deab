package net.garvania.qol.api;

/**
 * Entrypoint contract for Fabric addons.
 *
 * <p>An addon mod declares an entrypoint under the {@code "garvania-addon"} key in its
 * {@code fabric.mod.json}. Every registered entrypoint is invoked once with a
 * {@link GarvaniaAddonContext}:
 *
 * <pre>{@code
 * "entrypoints": {
 *   "garvania-addon": ["com.example.addons.MyAddonInitializer"]
 * }
 * }</pre>
 *
 * <p>If your initializer throws, only that addon is skipped (the QoL core keeps running).
 */
@FunctionalInterface
public interface GarvaniaAddon {
    /**
     * Called once for each declared entrypoint during discovery. An exception here only skips this
     * addon.
     */
    void onRegister(GarvaniaAddonContext ctx);
}
