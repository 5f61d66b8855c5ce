// Stand-in for Fabric's client entrypoint interface: only the members torrovel-core implements.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
