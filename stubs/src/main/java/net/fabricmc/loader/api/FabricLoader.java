// Stand-in for Fabric Loader's loader access: only the members torrovel-core calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

import standin.Loader;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Holder.INSTANCE;
    }

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    Path getConfigDir();

    final class Holder implements FabricLoader {
        private static final Holder INSTANCE = new Holder();
        private Holder() {
        }

        // The mods are the fabric.mod.json files the stand-in loader found on the class path.
        @Override
        public boolean isModLoaded(String id) {
            return Loader.mods().containsKey(id);
        }

        @Override
        public Optional<ModContainer> getModContainer(String id) {
            Loader.Mod mod = Loader.mods().get(id);
            if (mod == null) return Optional.empty();
            Version version = mod::version;
            ModMetadata metadata = () -> version;
            return Optional.of(() -> metadata);
        }

        @Override
        public Path getConfigDir() {
            return Paths.get("").toAbsolutePath().resolve("config");
        }
    }
}
