/*
 * Client entrypoint that loads the debug log, language strings, config and persisted state from
 * the config directory, then builds the trackers around the state's maps and hooks them to Fabric
 * events. Incoming game messages go first to the addon events, then to the trackers when they look
 * like server messages; each end-of-tick pass polls the title, boss bars, named entities and any
 * open container menu. Trackers persist by calling saveState, which rewrites the whole state file.
 * The order in onInitializeClient matters: the state must be read before the trackers that share
 * its maps, and the trackers must exist before the callbacks that use them are registered.
 */
package net.garvania.qol;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.platform.InputConstants;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.garvania.qol.api.GarvaniaAddonEvents;
import net.garvania.qol.api.GarvaniaAddonRegistry;
import net.garvania.qol.api.GarvaniaSharedState;
import net.garvania.qol.config.QolConfig;
import net.garvania.qol.parse.MoneyMessageClassifier;
import net.garvania.qol.state.AuctionHighlighter;
import net.garvania.qol.state.AuctionPriceMemory;
import net.garvania.qol.state.BossIslands;
import net.garvania.qol.state.BossTracker;
import net.garvania.qol.state.ChatChannelTracker;
import net.garvania.qol.state.MoneyTracker;
import net.garvania.qol.state.PersistentState;
import net.garvania.qol.state.ProfileStatsTracker;
import net.garvania.qol.state.ProfileXpTracker;
import net.garvania.qol.state.SafeChestTracker;
import net.garvania.qol.state.SessionTracker;
import net.garvania.qol.ui.ChatChannelOverlay;
import net.garvania.qol.ui.GarvaniaMenuScreen;
import net.garvania.qol.ui.HudOverlay;

/** The mod's client entrypoint: loads the config and state, creates the trackers and hooks them to the game. */
public final class GarvaniaQolClient implements ClientModInitializer {
    /**
     * Also the namespace of the key-binding category registered below.
     */
    public static final String MOD_ID = "garvania-qol";
    /**
     * Pretty printing keeps the config and state files readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE = "garvania-qol.json";
    private static final String STATE_FILE = "garvania-qol-state.json";
    /**
     * Compared case-insensitively with the plain menu title, both on each tick and after a screen
     * renders.
     */
    private static final String AUCTION_TITLE = "Auction House";
    /**
     * Set first in onInitializeClient; get() returns null before that.
     */
    private static GarvaniaQolClient instance;

    private Path configDir;
    /**
     * Stays empty when the language file fails to load, so tr returns each key unchanged.
     */
    private Map<String, String> lang = Map.of();
    private QolConfig config;
    private PersistentState state;
    private DebugLogManager debugLogManager;
    private BossTracker bossTracker;
    private ChatChannelTracker chatChannelTracker;
    private MoneyTracker moneyTracker;
    private ProfileStatsTracker profileStatsTracker;
    private ProfileXpTracker profileXpTracker;
    private SafeChestTracker safeChests;
    private SessionTracker sessionTracker;
    private AuctionHighlighter auctionHighlighter;
    private HudOverlay hudOverlay;
    private KeyMapping menuKey;
    /**
     * Compared by reference, so a title fires once per new Component object rather than once per
     * tick.
     */
    private Component lastTitle;
    /**
     * Starts at 0, so the first tick always polls the session.
     */
    private long lastPoll;

    public static GarvaniaQolClient get() {
        return instance;
    }

    @Override
    public void onInitializeClient() {
        // Set before anything else so get() already answers while the rest of initialisation runs.
        instance = this;
        configDir = FabricLoader.getInstance().getConfigDir();
        // Created before the language and config reads because both log their failures through it.
        debugLogManager = new DebugLogManager(configDir.resolve("garvania-qol-debug.log"));
        // A missing resource yields a null stream; the reader then throws a NullPointerException,
        // which the RuntimeException branch catches and logs.
        try (InputStream in = GarvaniaQolClient.class.getResourceAsStream("/assets/garvania-qol/lang/en_us.json")) {
            lang = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
        } catch (IOException | RuntimeException e) {
            debugLogManager.logInternal("[LANG] " + e.getMessage());
        }
        // read never returns null: a missing, unreadable or "null" file gives a default instance.
        config = read(CONFIG_FILE, QolConfig.class);
        state = read(STATE_FILE, PersistentState.class);
        // The tracker gets the live bossSpawns map, so its changes land in the persisted state and
        // saveState writes them.
        bossTracker = new BossTracker(state.bossSpawns, this::saveState);
        chatChannelTracker = new ChatChannelTracker();
        moneyTracker = new MoneyTracker();
        profileStatsTracker = new ProfileStatsTracker();
        profileXpTracker = new ProfileXpTracker();
        safeChests = new SafeChestTracker();
        // The safes map is shared the same way as the boss map.
        safeChests.attachPersistence(state.safes, this::saveState);
        auctionHighlighter = new AuctionHighlighter(new AuctionPriceMemory(state.auctionDays, this::saveState));
        sessionTracker = new SessionTracker();
        hudOverlay = new HudOverlay(this);

        // Discovery runs before the event hub is used so addon listeners and the session listeners
        // share one hub.
        GarvaniaAddonRegistry.discoverEntrypoints();
        GarvaniaAddonEvents events = GarvaniaAddonRegistry.events();
        // The session counts kills and safe picks from the same events addons receive, not from
        // the trackers directly.
        events.onBossKill(kill -> sessionTracker.onBossKill());
        events.onSafePicked(picked -> sessionTracker.onSafePicked());

        menuKey = KeyBindingHelper.registerKeyBinding(new KeyMapping("key.garvania-qol.menu", InputConstants.Type.KEYSYM,
            InputConstants.KEY_G, KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "main"))));
        // The callback's return value decides whether the game shows the message.
        ClientReceiveMessageEvents.ALLOW_GAME.register(this::onGameMessage);
        // Sent commands go straight to addons; no tracker in this class reads them.
        ClientSendMessageEvents.COMMAND.register(events::fireCommandSent);
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> hudOverlay.render(graphics));
        // Fabric's per-screen render events exist only once a screen is initialised, so the hook
        // is added each time one is.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) ->
            ScreenEvents.afterRender(screen).register(this::afterRender));
    }

    /** Plain text of a line: its string without § codes, trimmed. */
    public static String plain(Component text) {
        // The regex removes each section sign with the character after it: "§aHello " gives
        // "Hello"; a null component gives "".
        return text == null ? "" : text.getString().replaceAll("§.", "").trim();
    }

    public static List<String> lore(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        // An item without a lore component gives an empty list.
        return lore == null ? List.of() : lore.lines().stream().map(GarvaniaQolClient::plain).toList();
    }

    /**
     * Only chat interceptors can veto a message; an action-bar message is always allowed.
     */
    private boolean onGameMessage(Component message, boolean overlay) {
        String text = plain(message);
        GarvaniaAddonEvents events = GarvaniaAddonRegistry.events();
        boolean allow = true;
        if (overlay) {
            events.fireActionbar(text);
            // XP totals come only from action-bar text.
            profileXpTracker.onActionbar(text);
        } else {
            allow = events.fireChatMessage(message, text);
        }
        // Game-message listeners see every message, including ones an interceptor vetoed.
        events.fireGameMessage(text, overlay);
        // The trackers receive only lines the classifier accepts as server messages.
        if (MoneyMessageClassifier.isEligibleServerMessage(text, overlay)) {
            LocalPlayer player = Minecraft.getInstance().player;
            moneyTracker.onChatMessage(text, LocalDate.now());
            chatChannelTracker.onChatMessage(text);
            // The stats event fires only when the tracker reports a change and the shared state
            // then holds stats.
            if (profileStatsTracker.onChatMessage(text)) {
                GarvaniaSharedState.INSTANCE.profileStats().ifPresent(events::fireProfileStatsUpdated);
            }
            // The safe tracker takes the exact position; the boss tracker below gets floored
            // blocks, so x = -0.5 becomes -1, where a plain cast would give 0.
            safeChests.onChatMessage(bossTracker.getCurrentSpawnId(), text, player.getX(), player.getY(), player.getZ());
            bossTracker.onChatMessage(text, (int) Math.floor(player.getX()), (int) Math.floor(player.getY()),
                (int) Math.floor(player.getZ()), System.currentTimeMillis());
        }
        return allow;
    }

    private void onTick(Minecraft client) {
        long now = System.currentTimeMillis();
        // Read on every tick and compared with the last seen title.
        Component title = client.gui.title;
        if (title != lastTitle) {
            lastTitle = title;
            // A cleared title updates lastTitle without firing an event.
            if (title != null) GarvaniaAddonRegistry.events().fireTitle(plain(title));
        }
        List<String> bars = new ArrayList<>();
        // Boss-bar names go over as plain text; BossTracker skips work while the list is
        // unchanged.
        for (var bar : client.gui.getBossOverlay().events.values()) bars.add(plain(bar.getName()));
        bossTracker.onBossBars(bars);
        for (Entity entity : client.level.entitiesForRendering()) {
            // safeAt returns -1 off a known safe position, and unnamed entities are skipped before
            // it is called.
            int safe = entity.hasCustomName() ? SafeChestTracker.safeAt(entity.getX(), entity.getY(), entity.getZ()) : -1;
            if (safe >= 0) safeChests.observe(bossTracker.getCurrentSpawnId(), safe, plain(entity.getCustomName()), now);
        }
        boolean auction = false;
        if (client.screen instanceof AbstractContainerScreen<?> container) {
            String menuTitle = plain(container.getTitle());
            // The island comes from the menu title; UNKNOWN means this is not a boss menu and no
            // slot is passed on.
            String island = BossIslands.fromMenuTitle(menuTitle);
            for (Slot slot : container.getMenu().slots) {
                if (slot.hasItem() && !BossIslands.UNKNOWN.equals(island)) {
                    bossTracker.onMenuItem(island, menuTitle, plain(slot.getItem().getHoverName()), lore(slot.getItem()), now);
                }
            }
            // The auction page is read on every tick while it is open.
            auction = AUCTION_TITLE.equalsIgnoreCase(menuTitle);
            if (auction) auctionHighlighter.observePage(container.getMenu().slots, LocalDate.now());
        }
        // Clearing the listings when no auction menu is open makes observePage treat the next
        // visit as a new page, even one with the same listings.
        if (!auction) auctionHighlighter.clear();
        // Polls at most once per second of wall-clock time.
        if (now - lastPoll >= 1000) pollSession(now);
        while (menuKey.consumeClick()) client.setScreen(new GarvaniaMenuScreen(this));
    }

    /** Hands the money day and counters and the XP totals to a running session. */
    public void pollSession(long now) {
        lastPoll = now;
        sessionTracker.poll(now, moneyTracker.day(), moneyTracker.nonAh(), moneyTracker.ahSold(), moneyTracker.ahBought(),
            profileXpTracker.combatXp(), profileXpTracker.jobXp());
    }

    /**
     * Draws the channel overlay at the chat input's position, or the auction overlay only while
     * the mod and all features are switched on.
     */
    private void afterRender(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (screen instanceof ChatScreen chat) {
            ChatChannelOverlay.render(graphics, chat.input.getX(), chat.input.getY());
        } else if (screen instanceof AbstractContainerScreen<?> container && config.modEnabled && config.allFeaturesVisible
            && AUCTION_TITLE.equalsIgnoreCase(plain(screen.getTitle()))) {
            hudOverlay.renderAuction(graphics, container, mouseX, mouseY);
        }
    }

    /**
     * An unknown key comes back as itself.
     */
    public String tr(String key) {
        return lang.getOrDefault(key, key);
    }

    /**
     * Panels are keyed by the id as a string; a panel without an entry counts as visible.
     */
    public boolean isHudPanelVisible(int id) {
        QolConfig.Panel panel = config.panels.get(String.valueOf(id));
        return panel == null || panel.visible;
    }

    /**
     * A parse error or a JSON "null" falls through to a fresh instance, so a broken file is
     * replaced on the next save.
     */
    private <T> T read(String file, Class<T> type) {
        Path path = configDir.resolve(file);
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                T value = GSON.fromJson(reader, type);
                if (value != null) return value;
            } catch (IOException | RuntimeException e) {
                debugLogManager.logInternal("[CONFIG] " + file + ": " + e.getMessage());
            }
        }
        try {
            // Needs a no-argument constructor; failing that, initialisation stops with an
            // IllegalStateException.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rewrites the whole file from the object each time; write errors are only logged.
     */
    private void write(String file, Object value) {
        try {
            Files.createDirectories(configDir);
            Files.writeString(configDir.resolve(file), GSON.toJson(value));
        } catch (IOException e) {
            debugLogManager.logInternal("[CONFIG] " + file + ": " + e.getMessage());
        }
    }

    public void saveConfig() {
        write(CONFIG_FILE, config);
    }

    /**
     * Passed to the trackers as their save callback and run after each change they store.
     */
    public void saveState() {
        write(STATE_FILE, state);
    }

    public Path getConfigDir() { return configDir; }
    public QolConfig getConfig() { return config; }
    public DebugLogManager getDebugLogManager() { return debugLogManager; }
    public BossTracker getBossTracker() { return bossTracker; }
    public ChatChannelTracker getChatChannelTracker() { return chatChannelTracker; }
    public MoneyTracker getMoneyTracker() { return moneyTracker; }
    public ProfileStatsTracker getProfileStatsTracker() { return profileStatsTracker; }
    public ProfileXpTracker getProfileXpTracker() { return profileXpTracker; }
    public SafeChestTracker getSafeChests() { return safeChests; }
    public SessionTracker getSessionTracker() { return sessionTracker; }
    public AuctionHighlighter getAuctionHighlighter() { return auctionHighlighter; }
}
