/*
 * Maps island names from menu titles or location bars to fixed ids, or UNKNOWN. Aliases and inputs
 * share one normalization, so color codes, accents, case, hyphens and extra spaces do not matter.
 * Menu titles need an exact alias, while location bars are stripped of prefixes and matched at
 * their start.
 */
package net.garvania.qol.state;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class BossIslands {
  public static final String UNKNOWN = "unknown";
  /**
   * Id to normalized aliases; the LinkedHashMap keeps the order in which ids are tried.
   */
  private static final Map<String, List<String>> ALIASES = new LinkedHashMap<>();

  static {
    add("fuchsia", "Fuchsia", "Fucsia");
    add("orange_town", "Orange Town", "Ville Orange");
    add("baratie", "Baratie");
    add("arlong_park", "Arlong Park");
    add("logue_town", "Logue Town", "Loguetown");
    add("drum", "Drum", "Royaume de Drum", "Drum Kingdom");
    add("alabasta", "Alabasta", "Alabasta Kingdom");
    add("jaya", "Jaya");
    add("skypiea", "Skypiea");
    add("water_seven", "Water Seven", "Water 7");
    add("enies_lobby", "Enies Lobby");
    add("thriller_bark", "Thriller Bark");
    add(
        "sabaody",
        "Sabaody",
        "Archipel des Sabaody",
        "Sabaody Archipelago");
    add("amazon_lily", "Amazon Lily");
    add(
        "fishman_island",
        "Fishman Island",
        "Fishman",
        "Ile des Hommes-Poissons",
        "Ile des Hommes Poissons",
        "Ile Hommes Poissons");
    add("punk_hazard", "Punk Hazard");
    add("dressrosa", "Dressrosa");
    add("zou", "Zou", "Ile de Zou", "Zou Island");
    add(
        "whole_cake",
        "Whole Cake Island",
        "Whole Cake",
        "W. Island");
    add("komugi", "Komugi Island", "Komugi");
  }

  private BossIslands() {}

  private static void add(String id, String... names) {
    ALIASES.put(id, Arrays.stream(names).map(BossIslands::normalize).toList());
  }

  private static String normalize(String text) {
    // Removes § with the following character, then drops combining marks after NFD, e.g. "Île des
    // Hommes-Poissons" becomes "ile des hommes poissons".
    return Normalizer.normalize((text == null ? "" : text.replaceAll("§.", "")), Normalizer.Form.NFD)
        .replaceAll("\\p{M}", "")
        .toLowerCase(Locale.ROOT)
        .replace('-', ' ')
        .replaceAll("\\s+", " ")
        .strip();
  }

  public static String fromMenuTitle(String menuTitle) {
    var normalized = normalize(menuTitle);
    for (var entry : ALIASES.entrySet()) {
      if (entry.getValue().contains(normalized)) return entry.getKey();
    }
    return UNKNOWN;
  }

  public static String fromLocationBars(List<String> titleBars) {
    var detected = UNKNOWN;
    for (var title : titleBars) {
      // Leading symbols or icons before the first letter or digit are dropped.
      var normalized =
          normalize(title).replaceFirst("^[^\\p{L}\\p{N}]+", "");
      // Removes a label such as "ile :" or "island:", including a full-width colon.
      normalized = normalized.replaceFirst("^(?:island|location|zone|ile|isola|isla|insel|ilha|wyspa|pulau|ada)\\s*[:：]\\s*", "");
      normalized = normalized.replaceFirst("^(?:vous arrivez a|vous etes (?:a|sur)|you arrive (?:at|in)|you are (?:at|on|in))\\s+", "");
      final var location = normalized;
      for (var entry : ALIASES.entrySet()) {
        var matched =
            entry.getValue().stream()
                .anyMatch(
                    alias -> {
                      var found =
                          Pattern.compile(
                                  "(?<![\\p{L}\\p{N}])"
                                      + Pattern.quote(alias)
                                      + "(?![\\p{L}\\p{N}])")
                              .matcher(location);
                      // find() returns the first occurrence, and it must start the text.
                      if (!found.find() || found.start() != 0) return false;
                      var rest = location.substring(found.end()).strip();
                      // Anything after the alias may only be separators plus an optional level
                      // tag: "drum kingdom (lvl 40)" passes with alias "drum kingdom", while alias
                      // "drum" leaves "kingdom (lvl 40)" and fails.
                      return rest.isEmpty()
                          || rest.matches(
                              "[|•:() ·\\-]*?(?:(?:lvl\\.?|level|niveau|livello|nivel)\\s*[:.]?\\s*\\d+[() ]*)?");
                    });
        if (!matched) continue;
        // Bars naming two different islands are ambiguous and give UNKNOWN; repeats of one island
        // are fine.
        if (!UNKNOWN.equals(detected) && !detected.equals(entry.getKey())) return UNKNOWN;
        detected = entry.getKey();
      }
    }
    return detected;
  }
}
