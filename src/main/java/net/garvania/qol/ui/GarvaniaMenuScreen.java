/*
 * Builds the mod's menu: a left column of addon tabs, help, a session start or end button and an
 * entry per saved safe spawn, and a right column of switches that write straight to the config.
 * Sidebar actions rebuild the widgets afterwards, so labels and the spawn list follow the new
 * state. The title and addon list are painted over a themed background each frame.
 */
package net.garvania.qol.ui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.garvania.qol.GarvaniaQolClient;
import net.garvania.qol.api.AddonDescriptor;
import net.garvania.qol.api.AddonMenuTab;
import net.garvania.qol.api.GarvaniaAddonRegistry;
import net.garvania.qol.config.QolConfig;
import net.garvania.qol.config.UiSettings;
import net.garvania.qol.state.SafeChestTracker;
import net.garvania.qol.state.SessionTracker;

/** The mod's menu: addon tabs, registered addons, help, the session, saved safe spawns and switches. */
public final class GarvaniaMenuScreen extends Screen {
    /**
     * Parallel arrays: PANELS[i] is a HUD panel id and PANEL_KEYS[i] its label key, so both must
     * keep the same length and order.
     */
    private static final int[] PANELS = {0, 1, 2, 5, 6, 8};
    private static final String[] PANEL_KEYS = {"panel.chat_channel", "panel.safes", "panel.session", "panel.jobs",
        "panel.clock", "panel.picture"};

    private final GarvaniaQolClient mod;

    public GarvaniaMenuScreen(GarvaniaQolClient mod) {
        super(Component.literal(mod.tr("menu.title")));
        this.mod = mod;
    }

    @Override
    protected void init() {
        long now = System.currentTimeMillis();
        int y = 24;
        // Tab buttons are 24 high and 26 apart; the help button then starts 4 px lower.
        for (AddonMenuTab tab : GarvaniaAddonRegistry.getVisibleMenuTabs()) {
            addRenderableWidget(new ThemedButton(mod, Button.builder(Component.literal(tab.title()), b -> tab.open(this))
                .bounds(8, y, 150, 24).build(), tab.resolveIcon(), tab.subtitle()));
            y += 26;
        }
        y = button(mod.tr("extras.help"), y + 4, () -> minecraft.setScreen(new HelpScreen(mod, this)));
        // Both the label and the action use this build-time state; the rebuild after a click reads
        // it again.
        boolean running = mod.getSessionTracker().current(now) != null;
        y = button(mod.tr(running ? "menu.session_end" : "menu.session_start"), y, () -> toggleSession(running));
        SafeChestTracker safes = mod.getSafeChests();
        for (String spawn : safes.spawnIds(now)) {
            // A spawn with an empty id shows the translated unknown label, and its remaining time
            // is appended only when one is known.
            String label = mod.tr("bosses.spawn") + " " + (spawn.isEmpty() ? mod.tr("common.unknown") : spawn);
            var next = safes.nextUnlockSeconds(spawn, now);
            if (next.isPresent()) label += " · " + SafeChestTracker.formatDuration(next.getAsLong());
            y = button(label + " ✕", y, () -> safes.removeSpawn(spawn));
        }
        if (safes.hasData()) button(mod.tr("menu.safes_clear"), y, safes::clear);

        QolConfig config = mod.getConfig();
        int sy = toggle(mod.tr("menu.mod_enabled"), config.modEnabled, 24, v -> config.modEnabled = v);
        sy = toggle(mod.tr("menu.features_visible"), config.allFeaturesVisible, sy, v -> config.allFeaturesVisible = v);
        sy = toggle(mod.tr("menu.rarity_icons"), config.rarityIconsEnabled, sy, v -> config.rarityIconsEnabled = v);
        for (int i = 0; i < PANELS.length; i++) {
            String key = String.valueOf(PANELS[i]);
            // The panel id becomes the config key as a string, the same key HudOverlay looks
            // placements up by.
            sy = toggle(mod.tr(PANEL_KEYS[i]), mod.isHudPanelVisible(PANELS[i]), sy, v -> config.panel(key).visible = v);
        }
    }

    /** A sidebar button that rebuilds the menu after its action; returns the next row's y. */
    private int button(String label, int y, Runnable action) {
        addRenderableWidget(new ThemedButton(mod, Button.builder(Component.literal(label), b -> {
            action.run();
            // Skipped when the action opened another screen, such as help, so the menu does not
            // rebuild while hidden.
            if (minecraft.screen == this) rebuildWidgets();
        }).bounds(8, y, 150, 20).build()));
        return y + 22;
    }

    /** A switch that saves the config at once; returns the next row's y. */
    private int toggle(String label, boolean value, int y, Consumer<Boolean> set) {
        Checkbox checkbox = Checkbox.builder(Component.literal(label), font).pos(width - 170, y).selected(value)
            .onValueChange((box, on) -> {
                set.accept(on);
                // Each flip saves the whole config at once.
                mod.saveConfig();
            }).build();
        addRenderableWidget(new ThemedSwitch(mod, checkbox, 162));
        return y + 16;
    }

    private void toggleSession(boolean running) {
        long now = System.currentTimeMillis();
        SessionTracker session = mod.getSessionTracker();
        if (running) {
            // The session is polled once more at the same timestamp before it ends, and its
            // summary lines are printed to chat.
            mod.pollSession(now);
            for (String line : SessionTracker.lines(session.end(now), mod::tr, "session.summary")) {
                minecraft.gui.getChat().addMessage(Component.literal(line));
            }
        } else {
            // A new session starts and is then polled at the same timestamp.
            session.start(now);
            mod.pollSession(now);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        UiSettings theme = mod.getConfig().appearance;
        g.fill(0, 0, width, height, UiSettings.color(theme.background, theme.menuOpacity));
        int text = UiSettings.color(theme.text, 100);
        g.text(font, title.getString(), 8, 8, UiSettings.color(theme.accent, 100), theme.shadows);
        // Widgets are drawn after the background fill and before the addon list, so the list lies
        // on top of them.
        super.extractRenderState(g, mouseX, mouseY, delta);
        g.text(font, mod.tr("menu.addons"), 170, 24, UiSettings.color(theme.accent, 100), theme.shadows);
        int y = 38;
        for (AddonDescriptor addon : GarvaniaAddonRegistry.getAddons()) {
            // An addon with an empty name is listed by id; trim drops the trailing space when the
            // version is empty.
            String line = (addon.name().isEmpty() ? addon.id() : addon.name()) + " " + addon.version();
            g.text(font, font.plainSubstrByWidth(line.trim(), width - 350), 170, y, text, theme.shadows);
            y += 11;
        }
    }
}
