// Stand-in for Fabric Loader's mod metadata: only the members torrovel-core calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    Version getVersion();
}
