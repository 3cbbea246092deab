package net.garvania.qol.api;

/**
 * Passed to each {@link GarvaniaAddon#onRegister}. Provides the public API addon code is
 * expected to interact with.
 */
public final class GarvaniaAddonContext {
    /**
     * This is the single shared instance. Every method delegates to the static registry, so all
     * addons write to one store.
     */
    public static final GarvaniaAddonContext INSTANCE = new GarvaniaAddonContext();

    private GarvaniaAddonContext() { }

    /**
     * Returns the API version this Garvania build exports. Addons can use this for
     * compatibility checks (e.g. throw if the host is older than what they were compiled
     * against).
     */
    public int apiVersion() {
        return GarvaniaAddonRegistry.API_VERSION;
    }

    /**
     * The registry ignores null entries and blank ids. A repeated id replaces the earlier entry.
     */
    public void registerAddon(AddonDescriptor descriptor) {
        GarvaniaAddonRegistry.registerAddon(descriptor);
    }

    public void registerMenuTab(AddonMenuTab tab) {
        GarvaniaAddonRegistry.registerMenuTab(tab);
    }

    public void registerHudPanel(AddonHudPanel panel) {
        GarvaniaAddonRegistry.registerHudPanel(panel);
    }

    public GarvaniaAddonEvents events() {
        return GarvaniaAddonRegistry.events();
    }

    public GarvaniaSharedState state() {
        return GarvaniaAddonRegistry.state();
    }
}
