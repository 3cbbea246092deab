/*
 * Scans an item's lore lines in order and returns the first whole-word rarity name found in an
 * upper-cased line. It returns empty for a null or empty stack, or when no line names a rarity.
 */
package net.garvania.qol.state;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garvania.qol.GarvaniaQolClient;
import net.minecraft.world.item.ItemStack;

/** Finds an item's rarity in its lore, such as a {@code Rarity: Legendary} or {@code EPIC} line. */
public final class RarityDetector {
    public enum Rarity {
        /**
         * Colours are opaque ARGB values.
         */
        COMMON(0xFFB0B0B0), UNCOMMON(0xFF55FF55), RARE(0xFF5599FF), EPIC(0xFFB455FF), LEGENDARY(0xFFFFAA00), MYTHIC(0xFFFF5577);

        public final int color;

        Rarity(int color) {
            this.color = color;
        }
    }

    /**
     * Word boundaries keep UNCOMMON from also matching COMMON, and let Rarity: Legendary match
     * once upper-cased.
     */
    private static final Pattern WORD = Pattern.compile("\\b(COMMON|UNCOMMON|RARE|EPIC|LEGENDARY|MYTHIC)\\b");

    private RarityDetector() {}

    public static Optional<Rarity> detect(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        for (String line : GarvaniaQolClient.lore(stack)) {
            Matcher m = WORD.matcher(line.toUpperCase(Locale.ROOT));
            if (m.find()) return Optional.of(Rarity.valueOf(m.group(1)));
        }
        return Optional.empty();
    }
}
