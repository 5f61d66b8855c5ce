// Stand-in for Fabric Loader's mod version: only the members torrovel-core calls.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
