/*
 * Keeps one listener list per event kind, with add/on methods to subscribe and a matching fire
 * method to broadcast. Each fire method walks its list in registration order and calls every
 * listener inside its own try/catch, so a throwing listener is logged through logFailure and the
 * rest still run. The lists are CopyOnWriteArrayList, so a listener may subscribe or unsubscribe
 * during dispatch without a ConcurrentModificationException, and the running loop keeps the
 * snapshot it started with. Null listeners are dropped when subscribing. Fire methods that take an
 * event record return early on a null event, while the string-argument fire methods pass nulls
 * straight to listeners.
 */
package net.garvania.qol.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.garvania.qol.GarvaniaQolClient;

/**
 * Event bus exposed to addons. All dispatch is null-safe and best-effort — a listener that
 * throws does not stop the remaining listeners, and the exception is recorded to the QoL
 * debug log.
 */
public final class GarvaniaAddonEvents {

    /**
     * Chat interceptors are the only listeners whose return value feeds back to the caller,
     * through fireChatMessage.
     */
    private final List<ChatMessageInterceptor> chatInterceptors = new CopyOnWriteArrayList<>();
    /**
     * The Boolean argument is the overlay flag given to fireGameMessage.
     */
    private final List<BiConsumer<String, Boolean>> gameMessageListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<String>> actionbarListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<String>> titleListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<String>> commandSentListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<BossKillEvent>> bossKillListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<BossTimerEvent>> bossTimerListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<SafeTimerEvent>> safeTimerListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<SafePickedEvent>> safePickedListeners = new CopyOnWriteArrayList<>();
    /**
     * Both BiConsumer lists here receive (previous id, new id) in that order.
     */
    private final List<BiConsumer<String, String>> islandChangedListeners = new CopyOnWriteArrayList<>();
    private final List<BiConsumer<String, String>> spawnChangedListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<ProfileStatsSnapshot>> profileStatsListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<AuctionPriceEvent>> auctionPriceListeners = new CopyOnWriteArrayList<>();

    // === Subscriptions =====================================================================

    /**
     * Subscribe to incoming chat. Return {@code false} to suppress the message.
     *
     * <p>Listeners receive the raw {@link Component} AND a normalized plain-text variant so they
     * don't need to deal with JSON content themselves. Listener invocation order is registration
     * order. Use this for highlighting, counting, capturing data, etc.
     */
    public void addChatInterceptor(ChatMessageInterceptor interceptor) {
        // Null is ignored here so the dispatch loops never need a null check, and the same guard
        // appears in every on method below.
        if (interceptor != null) {
            // Duplicates are not checked, so registering the same interceptor twice makes it run
            // twice per message and need two removals.
            this.chatInterceptors.add(interceptor);
        }
    }

    /**
     * Removes only the first entry equal to the argument. Lambdas compare by identity, so the
     * caller must pass the same instance it registered.
     */
    public void removeChatInterceptor(ChatMessageInterceptor interceptor) {
        this.chatInterceptors.remove(interceptor);
    }

    /** Receives game messages together with their {@code overlay} flag. */
    public void onGameMessage(BiConsumer<String, Boolean> listener) {
        if (listener != null) this.gameMessageListeners.add(listener);
    }

    public void onActionbar(Consumer<String> listener) {
        if (listener != null) this.actionbarListeners.add(listener);
    }

    public void onTitle(Consumer<String> listener) {
        if (listener != null) this.titleListeners.add(listener);
    }

    /** Fired when the player sends a command. */
    public void onCommandSent(Consumer<String> listener) {
        if (listener != null) this.commandSentListeners.add(listener);
    }

    public void onBossKill(Consumer<BossKillEvent> listener) {
        if (listener != null) this.bossKillListeners.add(listener);
    }

    public void onBossTimerUpdated(Consumer<BossTimerEvent> listener) {
        if (listener != null) this.bossTimerListeners.add(listener);
    }

    public void onSafeTimerUpdated(Consumer<SafeTimerEvent> listener) {
        if (listener != null) this.safeTimerListeners.add(listener);
    }

    public void onSafePicked(Consumer<SafePickedEvent> listener) {
        if (listener != null) this.safePickedListeners.add(listener);
    }

    public void onIslandChanged(BiConsumer<String, String> listener) {
        if (listener != null) this.islandChangedListeners.add(listener);
    }

    public void onSpawnChanged(BiConsumer<String, String> listener) {
        if (listener != null) this.spawnChangedListeners.add(listener);
    }

    public void onProfileStatsUpdated(Consumer<ProfileStatsSnapshot> listener) {
        if (listener != null) this.profileStatsListeners.add(listener);
    }

    public void onAuctionPriceObserved(Consumer<AuctionPriceEvent> listener) {
        if (listener != null) this.auctionPriceListeners.add(listener);
    }

    // === Dispatch helpers ==================================================================

    /**
     * Returns {@code false} if any interceptor asked to suppress the message.
     * @param raw the original {@link Component}
     * @param normalized the pre-normalized plain text
     */
    public boolean fireChatMessage(Component raw, String normalized) {
        // Every interceptor runs even after one returns false, and allow only records that at
        // least one vetoed. For example, interceptors returning true, false, true give false, and
        // the third still sees the message.
        boolean allow = true;
        for (ChatMessageInterceptor interceptor : this.chatInterceptors) {
            try {
                if (!interceptor.onChatMessage(raw, normalized)) {
                    allow = false;
                }
            } catch (Throwable t) {
                // A throwing interceptor leaves allow unchanged, so its failure counts as letting
                // the message through.
                logFailure("chatInterceptor", t);
            }
        }
        return allow;
    }

    public void fireGameMessage(String normalized, boolean overlay) {
        for (BiConsumer<String, Boolean> listener : this.gameMessageListeners) {
            // The primitive overlay flag is boxed to Boolean for the BiConsumer.
            try { listener.accept(normalized, overlay); }
            catch (Throwable t) { logFailure("gameMessage", t); }
        }
    }

    public void fireActionbar(String normalized) {
        for (Consumer<String> listener : this.actionbarListeners) {
            try { listener.accept(normalized); }
            catch (Throwable t) { logFailure("actionbar", t); }
        }
    }

    public void fireTitle(String normalized) {
        for (Consumer<String> listener : this.titleListeners) {
            try { listener.accept(normalized); }
            catch (Throwable t) { logFailure("title", t); }
        }
    }

    public void fireCommandSent(String command) {
        for (Consumer<String> listener : this.commandSentListeners) {
            try { listener.accept(command); }
            catch (Throwable t) { logFailure("commandSent", t); }
        }
    }

    public void fireBossKill(BossKillEvent event) {
        // A null event is dropped before any listener runs, so listeners of the record events
        // below can assume a non-null argument.
        if (event == null) return;
        for (Consumer<BossKillEvent> listener : this.bossKillListeners) {
            try { listener.accept(event); }
            catch (Throwable t) { logFailure("bossKill", t); }
        }
    }

    public void fireBossTimerUpdated(BossTimerEvent event) {
        if (event == null) return;
        for (Consumer<BossTimerEvent> listener : this.bossTimerListeners) {
            try { listener.accept(event); }
            catch (Throwable t) { logFailure("bossTimerUpdated", t); }
        }
    }

    public void fireSafeTimerUpdated(SafeTimerEvent event) {
        if (event == null) return;
        for (Consumer<SafeTimerEvent> listener : this.safeTimerListeners) {
            try { listener.accept(event); }
            catch (Throwable t) { logFailure("safeTimerUpdated", t); }
        }
    }

    public void fireSafePicked(SafePickedEvent event) {
        if (event == null) return;
        for (Consumer<SafePickedEvent> listener : this.safePickedListeners) {
            try { listener.accept(event); }
            catch (Throwable t) { logFailure("safePicked", t); }
        }
    }

    /**
     * There is no null check here, so either id may be null and is handed to listeners unchanged.
     */
    public void fireIslandChanged(String previousIslandId, String newIslandId) {
        for (BiConsumer<String, String> listener : this.islandChangedListeners) {
            try { listener.accept(previousIslandId, newIslandId); }
            catch (Throwable t) { logFailure("islandChanged", t); }
        }
    }

    public void fireSpawnChanged(String previousSpawnId, String newSpawnId) {
        for (BiConsumer<String, String> listener : this.spawnChangedListeners) {
            try { listener.accept(previousSpawnId, newSpawnId); }
            catch (Throwable t) { logFailure("spawnChanged", t); }
        }
    }

    public void fireProfileStatsUpdated(ProfileStatsSnapshot snapshot) {
        if (snapshot == null) return;
        for (Consumer<ProfileStatsSnapshot> listener : this.profileStatsListeners) {
            try { listener.accept(snapshot); }
            catch (Throwable t) { logFailure("profileStatsUpdated", t); }
        }
    }

    public void fireAuctionPriceObserved(AuctionPriceEvent event) {
        if (event == null) return;
        for (Consumer<AuctionPriceEvent> listener : this.auctionPriceListeners) {
            try { listener.accept(event); }
            catch (Throwable t) { logFailure("auctionPriceObserved", t); }
        }
    }

    /** Clears all subscriptions. */
    public void clearAll() {
        // Empties every list, so listeners must subscribe again afterwards to receive events.
        this.chatInterceptors.clear();
        this.gameMessageListeners.clear();
        this.actionbarListeners.clear();
        this.titleListeners.clear();
        this.commandSentListeners.clear();
        this.bossKillListeners.clear();
        this.bossTimerListeners.clear();
        this.safeTimerListeners.clear();
        this.safePickedListeners.clear();
        this.islandChangedListeners.clear();
        this.spawnChangedListeners.clear();
        this.profileStatsListeners.clear();
        this.auctionPriceListeners.clear();
    }

    /**
     * Writes only when both the client instance and its debug log manager are available. Any
     * failure inside logging is swallowed, so dispatch never throws from here.
     */
    private static void logFailure(String eventName, Throwable throwable) {
        try {
            GarvaniaQolClient mod = GarvaniaQolClient.get();
            if (mod != null && mod.getDebugLogManager() != null) {
                // An entry looks like "[ADDON-EVENT:title] IllegalStateException: " followed by
                // the message, which concatenates as the text null when the throwable has none.
                mod.getDebugLogManager().logInternal("[ADDON-EVENT:" + eventName + "] "
                    + throwable.getClass().getSimpleName() + ": " + throwable.getMessage());
            }
        } catch (Throwable ignored) { }
    }

    // === Event records =====================================================================

    @FunctionalInterface
    public interface ChatMessageInterceptor {
        /**
         * @return {@code true} to let the message through (default). {@code false} to suppress.
         */
        boolean onChatMessage(Component raw, String normalized);
    }

    /**
     * The bus passes these records through as given and does not validate coordinates, names or
     * timestamps.
     */
    public record BossKillEvent(
        String bossName,
        String spawnId,
        String islandId,
        int x,
        int y,
        int z,
        long epochMs
    ) { }

    public record BossTimerEvent(
        String spawnId,
        String bossName,
        String islandId,
        int x,
        int y,
        int z,
        long nextSpawnEpochMs,
        int cycleSeconds,
        boolean miniboss,
        String source
    ) { }

    public record SafeTimerEvent(
        String spawnId,
        int safeIndex,
        String safeKey,
        String status,
        long unlockAtMs,
        String source
    ) { }

    public record SafePickedEvent(
        String spawnId,
        int safeIndex,
        String safeKey,
        long epochMs
    ) { }

    /**
     * Twelve double stats are delivered together as one snapshot, so a listener receives all the
     * values from the same update.
     */
    public record ProfileStatsSnapshot(
        double health, double strength, double damage, double criticalChance, double criticalDamage,
        double power, double energy, double energyRegeneration, double speed, double dexterity,
        double defense, double regeneration
    ) { }

    /**
     * Carries both an observed unit price and an average unit price, and the bus forwards them
     * without comparing them.
     */
    public record AuctionPriceEvent(
        String priceKey,
        double unitPrice,
        double averageUnitPrice
    ) { }
}
