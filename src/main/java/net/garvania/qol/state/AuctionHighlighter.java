package net.garvania.qol.state;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garvania.qol.GarvaniaQolClient;
import net.garvania.qol.api.GarvaniaAddonEvents;
import net.garvania.qol.api.GarvaniaAddonRegistry;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Reads the auction house's listings and colours each against its item's average unit price. */
public final class AuctionHighlighter {
    private static final Pattern PRICE = Pattern.compile("^Price:" + MoneyTracker.AMOUNT, Pattern.CASE_INSENSITIVE);
    private static final int[] CHEAPER = {0xB8F0C8, 0x0E7A3A};
    private static final int[] PRICIER = {0xFFE08A, 0xC62828};

    /** A listed stack: its slot, item name and price for one item. */
    public record Listing(Slot slot, String name, double unit) {}

    private final AuctionPriceMemory memory;
    private List<Listing> listings = List.of();
    private Map<String, Double> averages = Map.of();

    public AuctionHighlighter(AuctionPriceMemory memory) {
        this.memory = memory;
    }

    /** Each item's lowest and average unit price on a new page go to the memory and to the addons. */
    public void observePage(List<Slot> slots, LocalDate today) {
        List<Listing> page = new ArrayList<>();
        for (Slot slot : slots) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) continue;
            for (String line : GarvaniaQolClient.lore(stack)) {
                Matcher m = PRICE.matcher(line);
                if (m.find()) {
                    page.add(new Listing(slot, GarvaniaQolClient.plain(stack.getHoverName()), MoneyTracker.amount(m.group(1)) / stack.getCount()));
                    break;
                }
            }
        }
        if (page.equals(listings)) return;
        listings = page;
        Map<String, double[]> byName = new LinkedHashMap<>();
        for (Listing listing : page) {
            double[] acc = byName.computeIfAbsent(listing.name(), ignored -> new double[] {Double.MAX_VALUE, 0, 0});
            acc[0] = Math.min(acc[0], listing.unit());
            acc[1] += listing.unit();
            acc[2]++;
        }
        Map<String, Double> pageAverages = new LinkedHashMap<>();
        byName.forEach((name, acc) -> {
            double average = acc[1] / acc[2];
            pageAverages.put(name, average);
            memory.observe(name, acc[0], average, today);
            GarvaniaAddonRegistry.events().fireAuctionPriceObserved(new GarvaniaAddonEvents.AuctionPriceEvent(name, acc[0], average));
        });
        averages = pageAverages;
    }

    public void clear() {
        listings = List.of();
    }

    public List<Listing> listings() {
        return listings;
    }

    public double average(String name) {
        return averages.getOrDefault(name, 0.0);
    }

    public AuctionPriceMemory memory() {
        return memory;
    }

    /**
     * RGB for a price against the average (-0.2 is 20 % cheaper): 0, no tint, under 5 %, then ten
     * shades each way, 5-15 % the lightest and 95 %+ the deepest.
     */
    public static int rgbForDelta(double delta) {
        // Tenths of a percent keep the bounds exact: 0.95 is 950 and the deepest shade.
        long tenths = Math.round(Math.abs(delta) * 1000);
        if (tenths < 50) return 0;
        int level = (int) Math.min(10, 1 + (tenths - 50) / 100);
        int[] ramp = delta < 0 ? CHEAPER : PRICIER;
        float t = (level - 1) / 9F;
        int rgb = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int from = ramp[0] >> shift & 0xFF;
            int to = ramp[1] >> shift & 0xFF;
            rgb |= Math.round(from + (to - from) * t) << shift;
        }
        return rgb;
    }
}
