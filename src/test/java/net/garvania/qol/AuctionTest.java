/*
 * Plays one six-slot auction page and checks what the mod makes of it. It checks the price events
 * with unit and average prices, and the daily prices written to the state file. It checks the tint
 * of cheap and pricey slots, read back from a rendered PNG. It also checks the hover tooltip with
 * the week's lowest price and trend, and the shade steps of AuctionHighlighter.rgbForDelta.
 */
package net.garvania.qol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.garvania.qol.state.AuctionHighlighter;

/** Diamonds at 100, 150 (a stack of two for 300) and 200 average 150; the emeralds are all at 1,000. */
class AuctionTest {
    /**
     * Each slot line gives index, count, item id, name, then lore lines split by "|". Slot 1 holds
     * two diamonds for 300, so its unit price is 150. The stick has no price line.
     */
    private static final String[] PAGE = {"screen container Auction House",
        "slot 0 1 diamond Diamond | Price: 100$ | Rarity: Legendary", "slot 1 2 diamond Diamond | Price: 300$",
        "slot 2 1 diamond Diamond | Price: 200$", "slot 3 1 emerald Emerald | Price: 1,000$",
        "slot 4 1 emerald Emerald | Price: 1,000$", "slot 5 1 stick Stick | Not for sale", "tick", "tick"};

    @TempDir
    Path dir;

    private String play(String... more) {
        return GameRun.play(dir.resolve("config"), GameRun.join(PAGE, more));
    }

    @Test
    void aPageIsObservedOncePerItemAndRemembered() throws Exception {
        String out = play();
        // Diamond's unit price is that of slot 0, the first listing (100). Its average is (100 +
        // 150 + 200) / 3 = 150. "1,000$" is read as 1000.0 once the comma is dropped.
        assertTrue(out.contains("[addon] auction AuctionPriceEvent[priceKey=Diamond, unitPrice=100.0, averageUnitPrice=150.0]\n"
            + "[addon] auction AuctionPriceEvent[priceKey=Emerald, unitPrice=1000.0, averageUnitPrice=1000.0]\n"), out);
        // Five priced slots give only two auction events, one per price key.
        assertEquals(2, out.split("\\[addon] auction ", -1).length - 1, out);
        assertFalse(out.contains("Stick"), out);
        String state = Files.readString(dir.resolve("config/garvania-qol-state.json"));
        // The state file keeps a per-key array whose entry carries today's date.
        assertTrue(state.contains("\"Diamond\": [") && state.contains("\"day\": \"" + LocalDate.now() + "\""), state);
    }

    @Test
    void slotsAreTintedCheaperAndPricierAndFairOnesAreLeftAlone() throws Exception {
        String png = dir.resolve("ah.png").toString();
        String out = play("render " + png);
        assertTrue(out.contains("[text] 340,27 #FFFFFFFF Price key\n"), out);
        BufferedImage frame = ImageIO.read(new File(png));
        // Slots are sampled 18 px apart on one row. Slot 0 (100 against an average of 150, about
        // -33%) is cheaper. Slot 1 (150) is fair and has no tint. Slot 2 (200, about +33%) is
        // pricier.
        int cheaper = frame.getRGB(168, 50);
        int fair = frame.getRGB(186, 50);
        int pricier = frame.getRGB(204, 50);
        assertNotEquals(fair, cheaper);
        assertNotEquals(fair, pricier);
        // Bits 8 to 15 hold green and bits 16 to 23 hold red. The cheaper tint has more green, and
        // the pricier one has more red.
        assertTrue((cheaper >> 8 & 0xFF) > (pricier >> 8 & 0xFF) && (pricier >> 16 & 0xFF) > (cheaper >> 16 & 0xFF));
        // Slots 3 and 4 are both emeralds at their 1,000 average, so both stay untinted and match.
        assertEquals(frame.getRGB(222, 50), frame.getRGB(240, 50));
    }

    @Test
    void theHoveredListingShowsItsRowsWithTheWeeksLowestAndTrend() throws Exception {
        Path config = Files.createDirectories(dir.resolve("config"));
        // Seeds a Diamond entry from two days ago with average 100 and low 90. This gives the
        // tooltip a week's history before the page is seen.
        Files.writeString(config.resolve("garvania-qol-state.json"), "{\"auctionDays\":{\"Diamond\":[{\"day\":\""
            + LocalDate.now().minusDays(2) + "\",\"avg\":100.0,\"low\":90.0}]}}");
        String out = play("mouse 161 43", "render");
        // The mouse sits over slot 0. The week's lowest is the seeded 90, aged 2d. The trend is
        // (150 - 100) / 100 = +50%, drawn in a different colour from the plain rows.
        assertTrue(out.contains("[item] 173,31 minecraft:diamond\n[text] 185,42 #FF000000 L\n"
            + "[text] 193,35 #FFDDBA6A Diamond\n[text] 193,53 #FFEAF1FF Unit price\n[text] 347,53 #FFEAF1FF 100$\n"
            + "[text] 193,71 #FFEAF1FF Week's lowest\n[text] 323,71 #FFEAF1FF 90$ (2d)\n"
            + "[text] 193,89 #FFEAF1FF Weekly trend\n[text] 335,89 #FF6FE39A +50.0%\n"), out);
    }

    @Test
    void shadesStartAtFivePercentAndDeepenInTenSteps() {
        // Deltas under 0.05 give 0, so no tint. 0.05 and 0.14 share a shade while 0.16 does not,
        // so each step is ten points wide from 5%.
        assertEquals(0, AuctionHighlighter.rgbForDelta(0.049));
        assertEquals(AuctionHighlighter.rgbForDelta(0.05), AuctionHighlighter.rgbForDelta(0.14));
        assertNotEquals(AuctionHighlighter.rgbForDelta(0.14), AuctionHighlighter.rgbForDelta(0.16));
        // Beyond the last step the shade stops deepening, and the delta's sign picks a different
        // colour.
        assertEquals(AuctionHighlighter.rgbForDelta(0.95), AuctionHighlighter.rgbForDelta(3.0));
        assertNotEquals(AuctionHighlighter.rgbForDelta(-0.5), AuctionHighlighter.rgbForDelta(0.5));
    }
}
