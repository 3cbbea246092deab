/*
 * Holds the process-wide registry of addon descriptors, menu tabs and HUD panels in static
 * insertion-ordered maps keyed by id, plus the single event bus instance. discoverEntrypoints asks
 * Fabric for every entrypoint under ENTRYPOINT_KEY and calls each one with the shared context,
 * whose register methods land back in these maps. Mutating and reading methods are synchronized on
 * the class, and the getters return immutable copies so callers can iterate without holding the
 * lock.
 */
package net.garvania.qol.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.gui.screens.Screen;
import net.garvania.qol.GarvaniaQolClient;

/**
 * Internal storage used by the public {@link GarvaniaAddonContext}, populated via
 * {@link #discoverEntrypoints()}.
 */
public final class GarvaniaAddonRegistry {

    /**
     * Exposed to addons through GarvaniaAddonContext.apiVersion() for compatibility checks.
     */
    public static final int API_VERSION = 1;

    /** Fabric entrypoint key. Addons register with this key in their {@code fabric.mod.json}. */
    public static final String ENTRYPOINT_KEY = "garvania-addon";

    /**
     * LinkedHashMap keeps first-insertion order, so registering an existing id again replaces the
     * value but keeps its original position.
     */
    private static final Map<String, AddonDescriptor> ADDONS = new LinkedHashMap<>();
    private static final Map<String, AddonMenuTab> MENU_TABS = new LinkedHashMap<>();
    private static final Map<String, AddonHudPanel> HUD_PANELS = new LinkedHashMap<>();
    private static final GarvaniaAddonEvents EVENTS = new GarvaniaAddonEvents();

    /**
     * Read and written only inside the class-locked discoverEntrypoints and clearForTests.
     */
    private static boolean entrypointsDiscovered;

    private GarvaniaAddonRegistry() { }

    // === Addon descriptors ================================================================

    public static synchronized void registerAddon(AddonDescriptor descriptor) {
        // A descriptor with a blank id is dropped, and a duplicate id overwrites the earlier
        // descriptor.
        if (descriptor == null || descriptor.id().isBlank()) return;
        ADDONS.put(descriptor.id(), descriptor);
    }

    public static synchronized List<AddonDescriptor> getAddons() {
        return List.copyOf(ADDONS.values());
    }

    // === Menu tabs ========================================================================

    public static synchronized void registerMenuTab(AddonMenuTab tab) {
        if (tab == null || tab.id().isBlank()) return;
        // The AddonMenuTab constructor already trims ids, which is why unregisterMenuTab trims its
        // argument before the lookup.
        MENU_TABS.put(tab.id(), tab);
    }

    /** Convenience overload for the common case where no dynamic icon supplier is needed. */
    public static void registerMenuTab(String id, String title, String iconItemId, Supplier<String> subtitleSupplier, BooleanSupplier visibleSupplier, Consumer<Screen> onOpen, int order) {
        // This overload is not synchronized itself, because the delegate call takes the class
        // lock.
        registerMenuTab(new AddonMenuTab(id, title, iconItemId, null, subtitleSupplier, visibleSupplier, onOpen, order));
    }

    public static synchronized boolean unregisterMenuTab(String id) {
        if (id == null || id.isBlank()) return false;
        return MENU_TABS.remove(id.trim()) != null;
    }

    public static synchronized List<AddonMenuTab> getMenuTabs() {
        List<AddonMenuTab> tabs = new ArrayList<>(MENU_TABS.values());
        // List.sort is stable, so tabs with equal order keep registration order. For example, tabs
        // A(5), B(0), C(5) inserted in that order sort to B, A, C.
        tabs.sort(Comparator.comparingInt(AddonMenuTab::order));
        return List.copyOf(tabs);
    }

    /** Sorted menu tabs filtered to entries that currently report themselves visible. */
    public static List<AddonMenuTab> getVisibleMenuTabs() {
        // Visibility suppliers are called after getMenuTabs has released the lock, so addon code
        // runs without holding the registry lock.
        List<AddonMenuTab> tabs = getMenuTabs();
        if (tabs.isEmpty()) return List.of();
        List<AddonMenuTab> visible = new ArrayList<>(tabs.size());
        for (AddonMenuTab tab : tabs) {
            if (tab.isVisible()) visible.add(tab);
        }
        return List.copyOf(visible);
    }

    // === HUD panels =======================================================================

    public static synchronized void registerHudPanel(AddonHudPanel panel) {
        if (panel == null || panel.id().isBlank()) return;
        HUD_PANELS.put(panel.id(), panel);
    }

    public static synchronized boolean unregisterHudPanel(String id) {
        if (id == null || id.isBlank()) return false;
        return HUD_PANELS.remove(id.trim()) != null;
    }

    public static synchronized List<AddonHudPanel> getHudPanels() {
        // Returned in insertion order and unsorted, unlike getMenuTabs.
        return List.copyOf(HUD_PANELS.values());
    }

    public static synchronized AddonHudPanel getHudPanelById(String id) {
        if (id == null || id.isBlank()) return null;
        // The id is trimmed to match the trimming done by the AddonHudPanel constructor.
        return HUD_PANELS.get(id.trim());
    }

    // === Events / state ===================================================================

    public static GarvaniaAddonEvents events() {
        return EVENTS;
    }

    public static GarvaniaSharedState state() {
        return GarvaniaSharedState.INSTANCE;
    }

    // === Discovery ========================================================================

    /**
     * Walks all entrypoints registered for {@link #ENTRYPOINT_KEY} and invokes each one with
     * {@link GarvaniaAddonContext#INSTANCE}. Only the first call has any effect.
     */
    public static synchronized void discoverEntrypoints() {
        // The flag is set before any lookup, so even a failed lookup below counts as the single
        // discovery attempt.
        if (entrypointsDiscovered) return;
        entrypointsDiscovered = true;

        List<EntrypointContainer<GarvaniaAddon>> containers;
        try {
            containers = FabricLoader.getInstance().getEntrypointContainers(ENTRYPOINT_KEY, GarvaniaAddon.class);
        } catch (Throwable t) {
            log("discover", t);
            return;
        }

        // Each addon gets its own try/catch. A throw from one initializer is logged with its mod
        // id and the loop continues, and anything it registered before throwing stays registered.
        for (EntrypointContainer<GarvaniaAddon> container : containers) {
            try {
                GarvaniaAddon addon = container.getEntrypoint();
                if (addon != null) {
                    addon.onRegister(GarvaniaAddonContext.INSTANCE);
                }
            } catch (Throwable t) {
                String modId = container.getProvider() != null
                    ? container.getProvider().getMetadata().getId()
                    : "unknown";
                log("entrypoint:" + modId, t);
            }
        }
    }

    /** Test-only: clears everything. Production code should never need this. */
    public static synchronized void clearForTests() {
        // Also resets the once-only flag, so discoverEntrypoints can run again afterwards.
        ADDONS.clear();
        MENU_TABS.clear();
        HUD_PANELS.clear();
        EVENTS.clearAll();
        entrypointsDiscovered = false;
    }

    /**
     * Uses the same best-effort logging as the event bus, tagged ADDON-REGISTRY, and never throws.
     */
    private static void log(String where, Throwable t) {
        try {
            GarvaniaQolClient mod = GarvaniaQolClient.get();
            if (mod != null && mod.getDebugLogManager() != null) {
                mod.getDebugLogManager().logInternal("[ADDON-REGISTRY:" + where + "] "
                    + t.getClass().getSimpleName() + ": " + t.getMessage());
            }
        } catch (Throwable ignored) { }
    }
}
