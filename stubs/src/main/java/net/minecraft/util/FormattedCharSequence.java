// Stand-in for Minecraft's formatted character sequence (Minecraft is not served here): one plain line.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String text();
}
