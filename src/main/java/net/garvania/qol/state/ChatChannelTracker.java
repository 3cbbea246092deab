/*
 * Reads server lines of the form Channel: NAME (LANG) and keeps the last recognised channel and
 * language, which start as GLOBAL and an empty string; languageCode narrows the language to the
 * codes in the flag set.
 */
package net.garvania.qol.state;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Follows the server's {@code Channel: NAME (LANG)} lines. */
public final class ChatChannelTracker {
    public enum Channel { GLOBAL, LOCAL, CREW }

    private static final Pattern CHANNEL = Pattern.compile("^Channel:\\s*(\\S+)(?:\\s*\\(([^)]*)\\))?$", Pattern.CASE_INSENSITIVE);
    /** The codes that ChatChannelOverlay draws a flag for. */
    private static final Set<String> FLAGS = Set.of("ru", "it", "de", "pl", "es", "fr", "br", "id", "nl", "pt", "tr", "en");

    private Channel channel = Channel.GLOBAL;
    private String language = "";

    /** A line naming no known channel changes nothing. */
    public boolean onChatMessage(String text) {
        Matcher m = CHANNEL.matcher(text);
        if (!m.matches()) return false;
        try {
            channel = Channel.valueOf(m.group(1).toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            return false;
        }
        // Without a bracket the language becomes empty: Channel: local (DE) sets LOCAL and DE,
        // while Channel: crew sets CREW and the empty string.
        language = m.group(2) == null ? "" : m.group(2).trim();
        return true;
    }

    public Channel channel() {
        return channel;
    }

    public String language() {
        return language;
    }

    public String languageCode() {
        String code = language.toLowerCase(Locale.ROOT);
        // DE gives de; a language outside the flag set gives the empty string.
        return FLAGS.contains(code) ? code : "";
    }
}
