// Stand-in for Fabric's common entrypoint interface: only the members torrovel-core implements.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
