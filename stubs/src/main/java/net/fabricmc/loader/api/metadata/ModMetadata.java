// Stand-in for Fabric Loader's mod metadata (Fabric Loader is not served here).
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();
}
