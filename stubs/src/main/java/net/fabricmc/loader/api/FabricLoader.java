// Stand-in for Fabric Loader's loader access: only the members torrovel-core calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Holder.INSTANCE;
    }

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    Path getConfigDir();

    final class Holder implements FabricLoader {
        private static final Holder INSTANCE = new Holder();
        private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

        private Holder() {
        }

        @Override
        public boolean isModLoaded(String id) {
            return mods.containsKey(id);
        }

        @Override
        public Optional<ModContainer> getModContainer(String id) {
            return Optional.ofNullable(mods.get(id));
        }

        @Override
        public Path getConfigDir() {
            return Paths.get("").toAbsolutePath().resolve("config");
        }
    }
}
