// Stand-in for Cobblemon's client singleton (a Kotlin object, INSTANCE): client storage and Pokedex data.
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();

    private final ClientStorageManager storage = new ClientStorageManager();
    private ClientPokedexManager clientPokedexData = new ClientPokedexManager();

    private CobblemonClient() {
    }

    public ClientStorageManager getStorage() {
        return storage;
    }

    public ClientPokedexManager getClientPokedexData() {
        return clientPokedexData;
    }

    public void setClientPokedexData(ClientPokedexManager clientPokedexData) {
        this.clientPokedexData = clientPokedexData;
    }
}
