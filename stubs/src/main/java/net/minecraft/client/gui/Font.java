// Stand-in for Minecraft's font (Minecraft is not served here): every character is 6 px wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(String text) {
        // Every code point counts as 6 px here, while Minecraft adds up each glyph's own width.
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && width(next) > maxWidth) {
                String done = line;
                lines.add(() -> done);
                next = word;
            }
            line = next;
        }
        String last = line;
        lines.add(() -> last);
        return lines;
    }
}
