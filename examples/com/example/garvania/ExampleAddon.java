/*
 * Registers an addon descriptor, a notes menu tab, a status HUD panel and one listener per addon
 * event with the given context, and each listener prints what it receives. The panel's suppliers
 * read the two fields below, which the command listener changes. Every sent command is counted,
 * split on single spaces and handed to onCommand. onCommand acts only on commands whose first word
 * is "example": it prints the shared state, flips the panel, or pushes a crew mate's safe or boss
 * timer into the shared state.
 */
package com.example.garvania;

import java.util.List;

import net.garvania.qol.api.AddonDescriptor;
import net.garvania.qol.api.AddonHudLine;
import net.garvania.qol.api.AddonHudPanel;
import net.garvania.qol.api.AddonMenuTab;
import net.garvania.qol.api.GarvaniaAddon;
import net.garvania.qol.api.GarvaniaAddonContext;
import net.garvania.qol.api.GarvaniaAddonEvents;
import net.garvania.qol.api.GarvaniaSharedState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * An example addon: a descriptor, a menu tab, a HUD panel, a chat interceptor that hides {@code [Ad]}
 * lines, and listeners that print each event as {@code [addon] …}. The commands {@code example state},
 * {@code example toggle}, {@code example crew-safe SPAWN INDEX STATUS SECONDS} and
 * {@code example crew-boss SPAWN BOSS ISLAND SECONDS CYCLE} read the shared state, switch the panel
 * and merge timers seen by a crew mate.
 */
public final class ExampleAddon implements GarvaniaAddon {
    /**
     * Read by the panel's visibility supplier and flipped by "example toggle".
     */
    private boolean panelEnabled = true;
    /**
     * Counts every sent command, whatever its text, and is shown on the panel's second line.
     */
    private int commands;

    @Override
    public void onRegister(GarvaniaAddonContext ctx) {
        // Fetched once; the panel and command lambdas below capture this same object.
        GarvaniaSharedState state = ctx.state();
        ctx.registerAddon(new AddonDescriptor("example-addon", "Example Addon", "1.0.0"));
        // The tab's action opens NotesScreen with the menu screen as parent, so closing the notes
        // returns to it.
        ctx.registerMenuTab(new AddonMenuTab("example-addon:notes", "Example notes", "minecraft:book", null,
            () -> "From the example addon", null, parent -> Minecraft.getInstance().setScreen(new NotesScreen(parent)), 10));
        // The lines supplier builds a new list on each call from the current balance and command
        // count.
        ctx.registerHudPanel(new AddonHudPanel("example-addon:status", () -> "Example", 200, 24, 1.0F, "#203040", 0x3D78E0,
            () -> panelEnabled, () -> List.of(
                AddonHudLine.of("Balance: " + state.liquidBalance()),
                AddonHudLine.of("Commands: " + commands, 0xFF9AD0FF))));

        GarvaniaAddonEvents events = ctx.events();
        // Every chat line is printed before the test, including the ones then hidden; the test is
        // case-sensitive and runs on the plain text, not the raw component.
        events.addChatInterceptor((raw, text) -> {
            print("chat " + text);
            return !text.startsWith("[Ad]");
        });
        // The overlay flag marks action-bar messages, printed as "game overlay ...".
        events.onGameMessage((text, overlay) -> print("game " + (overlay ? "overlay " : "") + text));
        events.onActionbar(text -> print("actionbar " + text));
        events.onTitle(text -> print("title " + text));
        // The counter goes up before the command is handled, so "example state" already counts
        // itself.
        events.onCommandSent(command -> {
            commands++;
            print("command " + command);
            onCommand(state, command.split(" "));
        });
        events.onBossKill(kill -> print("boss kill " + kill));
        events.onBossTimerUpdated(timer -> print("boss timer " + timer));
        events.onSafeTimerUpdated(timer -> print("safe timer " + timer));
        events.onSafePicked(picked -> print("safe picked " + picked));
        events.onIslandChanged((previous, island) -> print("island " + previous + " -> " + island));
        events.onSpawnChanged((previous, spawn) -> print("spawn " + previous + " -> " + spawn));
        events.onProfileStatsUpdated(stats -> print("stats " + stats));
        events.onAuctionPriceObserved(price -> print("auction " + price));
    }

    /**
     * Anything shorter than "example X" or starting with another word is ignored.
     */
    private void onCommand(GarvaniaSharedState state, String[] args) {
        if (args.length < 2 || !args[0].equals("example")) return;
        // Taken once so both merge cases turn their SECONDS into an epoch from the same moment.
        long now = System.currentTimeMillis();
        switch (args[1]) {
            case "state" -> {
                print("state balance=" + state.liquidBalance() + " channel=" + state.activeChatChannel()
                    + " island=" + state.currentIslandId() + " spawn=" + state.currentSpawnId());
                print("state bosses=" + state.activeBossTimers());
                print("state safes=" + state.savedSafeTimers());
                print("state stats=" + state.profileStats().isPresent() + " accent=" + state.themePalette().accent());
            }
            case "toggle" -> panelEnabled = !panelEnabled;
            // "example crew-safe 3 2 LOCKED 90" at now = 1,000,000 ms merges safe 2 of spawn 3
            // with status LOCKED ending at 1,090,000.
            case "crew-safe" -> print("merged " + state.mergeExternalSafeTimer(args[2], Integer.parseInt(args[3]), args[4],
                now + Long.parseLong(args[5]) * 1000L));
            // Coordinates go in as 0, 0, 0 and the cycle comes from args[6]; the printed result is
            // false when the boss name is blank, the time is not positive, or nothing differs
            // beyond five seconds.
            case "crew-boss" -> print("merged " + state.mergeExternalBossTimer(args[2], args[3], args[4], 0, 0, 0,
                now + Long.parseLong(args[5]) * 1000L, Integer.parseInt(args[6])));
            default -> { }
        }
    }

    /**
     * The prefix sets the addon's lines apart in the game's standard output.
     */
    private static void print(String text) {
        System.out.println("[addon] " + text);
    }

    /** What the menu tab opens; closing it returns to the menu. */
    static final class NotesScreen extends Screen {
        private final Screen parent;

        NotesScreen(Screen parent) {
            // The literal component is the screen's title.
            super(Component.literal("Example notes"));
            this.parent = parent;
        }

        @Override
        public void onClose() {
            // Screen's own minecraft field reopens the screen the tab was opened from.
            minecraft.setScreen(parent);
        }
    }
}
