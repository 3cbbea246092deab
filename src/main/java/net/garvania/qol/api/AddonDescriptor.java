package net.garvania.qol.api;

/**
 * Identifies an addon in the Garvania QoL menu. Null strings become empty and the rest are trimmed,
 * like the other api records; the registry ignores a blank id.
 */
public record AddonDescriptor(String id, String name, String version) {

    public AddonDescriptor {
        id = id == null ? "" : id.trim();
        name = name == null ? "" : name.trim();
        version = version == null ? "" : version.trim();
    }
}
