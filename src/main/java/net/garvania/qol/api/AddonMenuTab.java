package net.garvania.qol.api;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Describes an addon-contributed tab that appears in the Garvania QoL menu sidebar.
 *
 * <p>All suppliers are evaluated lazily on each call, so an addon can keep dynamic
 * state in its own captured locals.
 *
 * @param id              Stable unique id used for dedupe (e.g.
 *                        {@code "acme-addons:kill-boss-timer"}). Required.
 * @param title           Display title in the sidebar.
 * @param iconItemId      Optional fully-qualified Minecraft item id (e.g.
 *                        {@code "minecraft:stick"}). Used as a fallback icon if
 *                        {@link #iconSupplier} returns {@link ItemStack#EMPTY} or is null.
 * @param iconSupplier    Optional custom icon supplier evaluated lazily.
 * @param subtitleSupplier Optional subtitle shown beneath the title.
 * @param visibleSupplier Whether the tab should be displayed.
 * @param onOpen          Called when the user opens the tab. The parent screen is provided so
 *                        the addon can push its own custom screen via {@code Minecraft.setScreen}.
 * @param order           Sort order. Lower numbers appear first.
 */
public record AddonMenuTab(
    String id,
    String title,
    String iconItemId,
    Supplier<ItemStack> iconSupplier,
    Supplier<String> subtitleSupplier,
    BooleanSupplier visibleSupplier,
    Consumer<Screen> onOpen,
    int order
) {

    /**
     * Null strings become empty and the rest are trimmed. The registry keys tabs by this trimmed
     * id, and resolveIcon can call isBlank without a null check.
     */
    public AddonMenuTab {
        id = id == null ? "" : id.trim();
        title = title == null ? "" : title.trim();
        iconItemId = iconItemId == null ? "" : iconItemId.trim();
    }

    public boolean isVisible() {
        if (this.visibleSupplier == null) {
            return true;
        }
        // If the visibility supplier fails, the tab stays shown instead of being hidden.
        try {
            return this.visibleSupplier.getAsBoolean();
        } catch (Throwable ignored) {
            return true;
        }
    }

    public String subtitle() {
        if (this.subtitleSupplier == null) {
            return "";
        }
        // A missing, null-returning or throwing subtitle supplier always yields an empty string.
        try {
            String value = this.subtitleSupplier.get();
            return value == null ? "" : value;
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Resolves the icon for the sidebar. Prefers the dynamic supplier, then falls back to the
     * static {@link #iconItemId}, then to {@link ItemStack#EMPTY}. Never throws.
     */
    public ItemStack resolveIcon() {
        if (this.iconSupplier != null) {
            try {
                ItemStack supplied = this.iconSupplier.get();
                // An empty stack is treated the same as no supplier, so the static item id still
                // gets a chance.
                if (supplied != null && !supplied.isEmpty()) {
                    return supplied;
                }
            } catch (Throwable ignored) {
                // fall through to fallback id
            }
        }
        if (!this.iconItemId.isBlank()) {
            try {
                // tryParse returns null for malformed ids instead of throwing. A well-formed id
                // with no registered item also falls through to EMPTY.
                Identifier parsed = Identifier.tryParse(this.iconItemId);
                if (parsed != null) {
                    Item item = BuiltInRegistries.ITEM.getOptional(parsed).orElse(null);
                    if (item != null) {
                        return new ItemStack(item);
                    }
                }
            } catch (Throwable ignored) {
                // ignore malformed ids
            }
        }
        return ItemStack.EMPTY;
    }

    public void open(Screen parent) {
        if (this.onOpen == null) {
            return;
        }
        // Callback exceptions are swallowed, so a failing addon cannot break the screen that opens
        // the tab.
        try {
            this.onOpen.accept(parent);
        } catch (Throwable ignored) {
            // ignore addon callback failures
        }
    }
}
