/*
 * Draws the HUD panels each frame, and the auction overlay while an auction container is open.
 * render picks the built-in and addon panels to show, and drawPlaced merges each panel's saved
 * placement with its defaults. drawPanel lays a panel out from its measured geometry, then paints
 * the background, border, ribbon, title and rows. Pictures are loaded once per file into dynamic
 * textures. renderAuction tints listings by price against the item's average.
 */
package net.garvania.qol.ui;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.garvania.qol.GarvaniaQolClient;
import net.garvania.qol.api.AddonHudLine;
import net.garvania.qol.api.AddonHudPanel;
import net.garvania.qol.api.GarvaniaAddonRegistry;
import net.garvania.qol.config.QolConfig;
import net.garvania.qol.config.UiSettings;
import net.garvania.qol.state.AuctionHighlighter;
import net.garvania.qol.state.AuctionPriceMemory;
import net.garvania.qol.state.ProfileXpTracker;
import net.garvania.qol.state.SafeChestTracker;
import net.garvania.qol.state.SessionTracker;

/** Draws the HUD panels, and the auction house's tints, key and hovered listing. */
public final class HudOverlay {
    private static final int PICTURE_WIDTH = 80;

    private final GarvaniaQolClient mod;
    /**
     * Chooses the picture to show from the configured list, the seconds per picture and the
     * nanosecond clock that drawPicture passes in.
     */
    private final PictureRotation pictures = new PictureRotation(new Random());
    /**
     * Files whose loading has been attempted; a file is added before it is read, so a failed load
     * is logged once and not retried.
     */
    private final Set<String> loadedPictures = new HashSet<>();

    public HudOverlay(GarvaniaQolClient mod) {
        this.mod = mod;
    }

    /** {@code "default"} is the theme's background; any other {@code #RRGGBB} is that colour, both at the HUD opacity. */
    public static int panelBackground(String color, UiSettings theme) {
        return UiSettings.color(color == null || color.equals("default") ? theme.background : color, theme.hudOpacity);
    }

    /** Each pass draws one rectangle outline inset by i, so borderWidth rings stack inward. */
    public static void drawBorder(GuiGraphicsExtractor g, int x, int y, int w, int h, UiSettings theme) {
        int c = UiSettings.color(theme.border, theme.hudOpacity);
        // With borderWidth 2, rows y and y+1 make the top band and rows y+h-2 and y+h-1 the
        // bottom, and the sides work alike; 0 draws nothing.
        for (int i = 0; i < theme.borderWidth; i++) {
            g.fill(x + i, y + i, x + w - i, y + i + 1, c);
            g.fill(x + i, y + h - 1 - i, x + w - i, y + h - i, c);
            g.fill(x + i, y + i, x + i + 1, y + h - i, c);
            g.fill(x + w - i - 1, y + i, x + w - i, y + h - i, c);
        }
    }

    public void render(GuiGraphicsExtractor g) {
        QolConfig config = mod.getConfig();
        // Either switch off hides every panel, addon ones included.
        if (!config.modEnabled || !config.allFeaturesVisible) return;
        long now = System.currentTimeMillis();
        int text = UiSettings.color(config.appearance.text, 100);
        if (mod.isHudPanelVisible(1)) {
            LocalPlayer player = Minecraft.getInstance().player;
            boolean near = SafeChestTracker.nearIsland(player.getX(), player.getY(), player.getZ());
            // The safes panel is attempted when timers are stored or the player is near an island;
            // drawPlaced still skips it if no lines come back.
            if (mod.getSafeChests().hasData() || near) {
                List<AddonHudLine> lines = new ArrayList<>();
                for (SafeChestTracker.Line line : mod.getSafeChests().lines(mod::tr, now,
                        mod.getBossTracker().getCurrentSpawnId(), near)) {
                    lines.add(AddonHudLine.of(line.text(), line.color()));
                }
                drawPlaced(g, 1, "1", mod.tr("panel.safes"), lines, 4, 24, 1.0F, "default", 0);
            }
        }
        SessionTracker.Summary session = mod.getSessionTracker().current(now);
        // current returns null when no session is running, so this panel appears only during a
        // session.
        if (mod.isHudPanelVisible(2) && session != null) {
            drawPlaced(g, 2, "2", mod.tr("panel.session"), colored(SessionTracker.lines(session, mod::tr, "session.current"), text),
                    4, 160, 1.0F, "default", 0);
        }
        if (mod.isHudPanelVisible(5)) {
            drawPlaced(g, 5, "5", mod.tr("panel.jobs"), colored(mod.getProfileXpTracker().lines(mod::tr), text),
                    300, 160, 1.0F, "default", 0);
        }
        if (mod.isHudPanelVisible(6)) {
            drawPlaced(g, 6, "6", "", colored(ClockHud.lines(), text), 446, 4, 1.0F, "default", 0);
        }
        if (mod.isHudPanelVisible(8)) drawPicture(g, config);
        for (AddonHudPanel panel : GarvaniaAddonRegistry.getHudPanels()) {
            QolConfig.Panel placement = config.panels.get(panel.id());
            // An addon panel is hidden only when it reports itself disabled, or when the config
            // holds an entry for its id with visible off; no entry means shown.
            if (!panel.isEnabled() || placement != null && !placement.visible) continue;
            // Passing -1 keeps addon panels out of the frameless layout that drawPanel uses for
            // ids 6 and 7; the addon's id serves as the placement key.
            drawPlaced(g, -1, panel.id(), panel.title(), panel.lines(), panel.defaultX(), panel.defaultY(), panel.defaultScale(),
                    panel.defaultColor(), panel.defaultRibbonRgb());
        }
    }

    private static List<AddonHudLine> colored(List<String> lines, int color) {
        return lines.stream().map(line -> AddonHudLine.of(line, color)).toList();
    }

    private record Placement(int x, int y, float scale) {}

    /** The config's placement for the panel's key wins over the given defaults. */
    private Placement place(String key, int x, int y, float scale) {
        QolConfig.Panel placement = mod.getConfig().panels.get(key);
        // Each field falls back on its own: a saved x of 100 with null y and scale gives (100,
        // default y, default scale).
        if (placement == null) return new Placement(x, y, scale);
        return new Placement(placement.x != null ? placement.x : x, placement.y != null ? placement.y : y,
                placement.scale != null ? placement.scale : scale);
    }

    private void drawPlaced(GuiGraphicsExtractor g, int panelId, String key, String title, List<AddonHudLine> lines,
                            int x, int y, float scale, String color, int ribbonRgb) {
        // A panel with no lines is not drawn at all, frame included, such as the jobs panel before
        // any job XP arrives.
        if (lines.isEmpty()) return;
        Placement at = place(key, x, y, scale);
        drawPanel(g, panelId, title, lines, at.x(), at.y(), at.scale(), color, ribbonRgb);
    }

    private void drawPanel(GuiGraphicsExtractor g, int panelId, String title, List<AddonHudLine> lines,
                           int x, int y, float scale, String color, int ribbonRgb) {
        UiSettings theme = mod.getConfig().appearance;
        Font font = Minecraft.getInstance().font;
        HudPanelGeometry geo = HudPanelGeometry.measure(panelId, title, lines.stream().map(AddonHudLine::text).toList(),
                x, y, scale, theme, font::width);
        // Panels 6 and 7 get no background, border or title; their lines are stacked lineStep
        // apart from the text origin.
        if (panelId == 6 || panelId == 7) {
            for (int i = 0; i < lines.size(); i++) {
                drawScaled(g, font, lines.get(i), geo.textX(), geo.textY() + i * geo.lineStep(), geo.scale(), theme);
            }
            return;
        }
        int w = geo.width();
        int h = geo.height();
        g.fill(x, y, x + w, y + h, panelBackground(color, theme));
        drawBorder(g, x, y, w, h, theme);
        // A 2 px stripe down the left edge, forced opaque; a ribbon value of 0 draws none.
        if (ribbonRgb != 0) g.fill(x, y, x + 2, y + h, 0xFF000000 | ribbonRgb);
        if (geo.headerHeight() > 0) {
            drawScaled(g, font, AddonHudLine.of(title, UiSettings.color(theme.accent, 100)), geo.textX(),
                    y + (geo.headerHeight() - 4) / 2, geo.titleScale(), theme);
        }
        if (!geo.iconRows()) {
            for (int i = 0; i < lines.size(); i++) {
                drawScaled(g, font, lines.get(i), geo.textX(), geo.row(i).y(), geo.scale(), theme);
            }
            return;
        }
        List<IconGridTooltipComponent.Row> rows = lines.stream()
                .map(line -> new IconGridTooltipComponent.Row(line.text(), line.color(), null, null)).toList();
        // The inner width is the panel width minus the padding on both sides, divided by the scale
        // because drawRows works in unscaled units: a width of 120 with 6 px padding and scale 1.5
        // gives 72.
        int inner = (int) ((w - 2 * (geo.textX() - x)) / geo.scale());
        drawRows(g, font, rows, geo.textX(), geo.textY(), geo.scale(), inner);
    }

    /** Icon rows at a scale, their values right-aligned at {@code alignWidth} and coloured by meaning. */
    private void drawRows(GuiGraphicsExtractor g, Font font, List<IconGridTooltipComponent.Row> rows,
                          int x, int y, float scale, int alignWidth) {
        UiSettings theme = mod.getConfig().appearance;
        var component = new IconGridTooltipComponent(rows, theme.compact, theme.shadows)
                .alignValues(alignWidth)
                .colorValues((label, value, fallback) -> HudValueColors.color(label, value, mod::tr, fallback));
        // The matrix is pushed and popped so the translation and scale do not reach later draws;
        // inside it the component draws at 0,0.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        component.extractImage(font, 0, 0, component.getWidth(font), component.getHeight(font), g);
        component.extractText(g, font, 0, 0);
        g.pose().popMatrix();
    }

    /** A {@code label: value} line gets its value's colour from {@link HudValueColors}. */
    private void drawScaled(GuiGraphicsExtractor g, Font font, AddonHudLine line, int x, int y, float scale, UiSettings theme) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        String[] parts = IconGridTooltipComponent.splitValue(line.text());
        // A line that splitValue does not split is drawn whole in the line's colour.
        if (parts == null) {
            g.text(font, line.text(), 0, 0, line.color(), theme.shadows);
        } else {
            // The label is drawn with ': ' and the value is placed right after its width, so only
            // the value takes the HudValueColors colour.
            String label = parts[0] + ": ";
            g.text(font, label, 0, 0, line.color(), theme.shadows);
            g.text(font, parts[1], font.width(label), 0,
                    HudValueColors.color(parts[0], parts[1], mod::tr, line.color()), theme.shadows);
        }
        g.pose().popMatrix();
    }

    private void drawPicture(GuiGraphicsExtractor g, QolConfig config) {
        String file = pictures.current(config.pictures, config.pictureSeconds, System.nanoTime());
        if (file == null) return;
        Identifier id = Identifier.fromNamespaceAndPath(GarvaniaQolClient.MOD_ID,
                "pictures/" + file.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_"));
        var textures = Minecraft.getInstance().getTextureManager();
        if (loadedPictures.add(file)) {
            Path path = mod.getConfigDir().resolve("garvania-qol/pictures").resolve(file);
            try (InputStream in = Files.newInputStream(path)) {
                textures.register(id, new DynamicTexture(id::toString, NativeImage.read(in)));
            } catch (Exception e) {
                mod.getDebugLogManager().logInternal("[HUD:picture] " + file + ": " + e.getMessage());
            }
        }
        DynamicTexture texture = textures.getTexture(id);
        if (texture == null) return;
        Placement at = place("8", 392, 40, 1.0F);
        // Width is 80 px times the scale clamped to 0.6–1.8, giving 48 to 144 px. Height keeps the
        // aspect ratio by integer division, with at least 1 px: scale 1.5 and a 200×100 image give
        // 120×60.
        int w = Math.round(PICTURE_WIDTH * Math.clamp(at.scale(), 0.6F, 1.8F));
        int h = Math.max(1, w * texture.getPixels().getHeight() / texture.getPixels().getWidth());
        g.blit(RenderPipelines.GUI_TEXTURED, id, at.x(), at.y(), 0.0F, 0.0F, w, h, w, h);
    }

    /** Tints each listing against its item's average, then draws the key and the hovered listing's rows. */
    public void renderAuction(GuiGraphicsExtractor g, AbstractContainerScreen<?> screen, int mouseX, int mouseY) {
        AuctionHighlighter auction = mod.getAuctionHighlighter();
        Font font = Minecraft.getInstance().font;
        for (AuctionHighlighter.Listing listing : auction.listings()) {
            // Delta is the price's relative distance from the item's average: a unit price of 90
            // against an average of 100 gives -0.10.
            int rgb = AuctionHighlighter.rgbForDelta(listing.unit() / auction.average(listing.name()) - 1.0);
            int x = screen.leftPos + listing.slot().x;
            int y = screen.topPos + listing.slot().y;
            // A colour of 0 leaves the slot untinted; any other colour is laid over the 16 px slot
            // at half alpha.
            if (rgb != 0) g.fill(x, y, x + 16, y + 16, 0x80000000 | rgb);
        }
        AuctionPriceKey.draw(g, font, mod::tr, screen.leftPos, screen.topPos, screen.imageWidth, screen.width);
        for (AuctionHighlighter.Listing listing : auction.listings()) {
            // The hovered listing is drawn last, so its tooltip lies over the tints and the key,
            // 12 px right of and above the pointer.
            if (listing.slot() == screen.hoveredSlot) drawListing(g, font, listing, mouseX + 12, mouseY - 12);
        }
    }

    private void drawListing(GuiGraphicsExtractor g, Font font, AuctionHighlighter.Listing listing, int x, int y) {
        UiSettings theme = mod.getConfig().appearance;
        int text = UiSettings.color(theme.text, 100);
        AuctionPriceMemory memory = mod.getAuctionHighlighter().memory();
        LocalDate today = LocalDate.now();
        List<IconGridTooltipComponent.Row> rows = new ArrayList<>();
        rows.add(new IconGridTooltipComponent.Row(listing.name(), UiSettings.color(theme.accent, 100), listing.slot().getItem(), null));
        rows.add(new IconGridTooltipComponent.Row(mod.tr("auction.unit_price") + ": " + ProfileXpTracker.number(listing.unit()) + "$", text, null, null));
        memory.lowest(listing.name(), today).ifPresent(low -> rows.add(new IconGridTooltipComponent.Row(
                mod.tr("auction.week_low") + ": " + ProfileXpTracker.number(low.price()) + "$ (" + low.daysAgo() + "d)", text, null, null)));
        memory.weeklyTrend(listing.name(), today).ifPresent(trend -> rows.add(new IconGridTooltipComponent.Row(
                mod.tr("auction.trend") + ": " + String.format(Locale.ROOT, "%+.1f%%", trend * 100), text, null, null)));
        var measure = new IconGridTooltipComponent(rows, theme.compact, theme.shadows);
        // The width gets 40 px of extra room for the right-aligned values, and the background
        // reaches 3 px past the rows on every side.
        int w = measure.getWidth(font) + 40;
        int h = measure.getHeight(font);
        g.fill(x - 3, y - 3, x + w + 3, y + h + 3, panelBackground("default", theme));
        drawRows(g, font, rows, x, y, 1.0F, w);
    }
}
