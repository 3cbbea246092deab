/*
 * Keeps a bounded per-item history of daily lowest prices and averages; observe writes it, and
 * lowest and weeklyTrend read it. Days are stored as ISO date strings and aged against a
 * caller-given date, and save runs after each real change.
 */
package net.garvania.qol.state;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;

public final class AuctionPriceMemory {
  private static final int KEEP_DAYS = 14;
  private static final int WEEK_DAYS = 7;
  private static final int MAX_ITEMS = 3_000;
  /**
   * Item name to its day entries in append order; the map is supplied by the caller and changed in
   * place.
   */
  private final Map<String, List<Day>> items;
  private final Runnable save;

  public AuctionPriceMemory(Map<String, List<Day>> items, Runnable save) {
    this.items = items;
    this.save = save;
  }

  public void observe(String item, double lowest, double currentAverage, LocalDate today) {
    if (item == null
        || item.isBlank()
        || lowest <= 0.0
        || !Double.isFinite(lowest)) {
      return;
    }
    var todayId = today.toString();
    var days = items.get(item);
    if (days == null) {
      // When the map is full, the item whose latest day is earliest is dropped before a new one is
      // added.
      if (items.size() >= MAX_ITEMS) evictOldest();
      days = new ArrayList<>();
      items.put(item, days);
    }
    // Entries that are null, older than 14 days, or have an unparseable date (age Long.MAX_VALUE)
    // are pruned; future dates stay.
    days.removeIf(day -> day == null || age(day, today) > KEEP_DAYS);
    var d = days.isEmpty() ? null : days.getLast();
    var changed = false;
    if (d == null || !todayId.equals(d.day)) {
      d = new Day();
      d.day = todayId;
      d.low = lowest;
      days.add(d);
      changed = true;
    } else if (lowest < d.low) {
      d.low = lowest;
      changed = true;
    }
    // Each valid reading overwrites the day's average rather than being combined with it.
    if (currentAverage > 0.0
        && Double.isFinite(currentAverage)
        && d.avg != currentAverage) {
      d.avg = currentAverage;
      changed = true;
    }
    if (changed) save.run();
  }

  public Optional<Low> lowest(String item, LocalDate today) {
    Low best = null;
    for (var d : items.getOrDefault(item, List.of())) {
      var age = age(d, today);
      // Ages 0 to 6 count; on equal prices the earlier entry wins.
      if (age >= 0 && age < WEEK_DAYS && (best == null || d.low < best.price())) {
        best = new Low(d.low, age);
      }
    }
    return Optional.ofNullable(best);
  }

  public OptionalDouble weeklyTrend(String item, LocalDate today) {
    Day first = null;
    Day last = null;
    for (var d : items.getOrDefault(item, List.of())) {
      var age = age(d, today);
      if (age < 0 || age >= WEEK_DAYS || d.avg <= 0.0) continue;
      if (first == null || age > age(first, today)) first = d;
      if (last == null || age < age(last, today)) last = d;
    }
    // Needs two qualifying entries; e.g. oldest average 100 and newest 110 give 0.10.
    if (first == null || first == last) return OptionalDouble.empty();
    return OptionalDouble.of(last.avg / first.avg - 1.0);
  }

  private void evictOldest() {
    String oldest = null;
    var oldestDay = "";
    for (var entry : items.entrySet()) {
      // ISO date strings sort lexically in date order; an empty list gives "", so that item is
      // evicted first.
      var lastDay = entry.getValue().isEmpty() ? "" : entry.getValue().getLast().day;
      if (oldest == null || lastDay.compareTo(oldestDay) < 0) {
        oldest = entry.getKey();
        oldestDay = lastDay;
      }
    }
    if (oldest != null) items.remove(oldest);
  }

  private static long age(Day day, LocalDate today) {
    try {
      return ChronoUnit.DAYS.between(LocalDate.parse(day.day), today);
    } catch (RuntimeException e) {
      return Long.MAX_VALUE;
    }
  }

  public static final class Day {
    public String day = "";
    public double avg;
    public double low;
  }

  public record Low(double price, long daysAgo) {}
}
