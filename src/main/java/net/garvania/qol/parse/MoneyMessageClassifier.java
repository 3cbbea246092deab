/*
 * Accepts a chat line unless it is overlay, blank, or holds a divider away from both ends.
 */
package net.garvania.qol.parse;

public final class MoneyMessageClassifier {
  private static final char[] MESSAGE_DIVIDERS = {'›', '»', '>'};

  private MoneyMessageClassifier() {}

  public static boolean isEligibleServerMessage(String plainText, boolean overlay) {
    if (overlay || plainText == null || plainText.isBlank()) {
      return false;
    }
    for (char divider : MESSAGE_DIVIDERS) {
      int index = plainText.indexOf(divider);
      if (index >= 0) {
        // Only the first divider kind found decides: "a » b" is rejected, "» b" is accepted.
        return index == 0 || index == plainText.length() - 1;
      }
    }
    return true;
  }
}
