package net.garvania.qol.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.garvania.qol.state.RarityDetector;

/** A small square in the rarity's colour with its initial, over an item icon's corner. */
public final class RarityBadges {
    private RarityBadges() {
    }

    public static void draw(GuiGraphicsExtractor g, RarityDetector.Rarity rarity, int x, int y, int size) {
        g.fill(x - 1, y - 1, x + size + 1, y + size + 1, 0xFF000000);
        g.fill(x, y, x + size, y + size, rarity.color);
        // The initial is drawn at the badge's size: 8 px glyphs scaled down to it.
        float scale = size / 8F;
        g.pose().pushMatrix();
        g.pose().translate(x + 0.5F, y);
        g.pose().scale(scale, scale);
        g.text(Minecraft.getInstance().font, rarity.name().substring(0, 1), 0, 0, 0xFF000000, false);
        g.pose().popMatrix();
    }
}
