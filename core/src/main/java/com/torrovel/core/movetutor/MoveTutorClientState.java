package com.torrovel.core.movetutor;

import com.google.gson.Gson;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Stashes the most recent sync payload client-side so
 * {@link MoveTutorScreen} can read it at render time.
 */
@Environment(EnvType.CLIENT)
public final class MoveTutorClientState {

    private static final Gson GSON = new Gson();
    /**
     * A value of -1 means no sync has arrived yet or the state was cleared on disconnect.
     */
    private static volatile int currentSyncId = -1;
    private static volatile MoveTutorWireDto current;

    private MoveTutorClientState() {}

    /**
     * Called from the sync payload receiver; unparsable JSON leaves no state.
     */
    public static void acceptSync(int syncId, String json) {
        // The ID is stored even when parsing fails, so getSyncId can return a fresh ID while get()
        // returns null.
        currentSyncId = syncId;
        try {
            current = GSON.fromJson(json, MoveTutorWireDto.class);
        } catch (Exception e) {
            current = null;
        }
    }

    public static int getSyncId() {
        return currentSyncId;
    }

    public static MoveTutorWireDto get() {
        return current;
    }

    public static void clear() {
        currentSyncId = -1;
        current = null;
    }
}
