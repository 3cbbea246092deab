// Stand-in for Fabric Loader's mod container (Fabric Loader is not served here).
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();
}
