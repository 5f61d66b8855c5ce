package com.torrovel.core.movetutor;

import com.torrovel.core.nexus.payloads.MoveTutorSyncPayload;
import com.torrovel.core.nexus.payloads.MoveTutorTeachPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_7699;
import net.minecraft.class_7923;

/**
 * Client-side registration of the Move Tutor screen handler type and its
 * networking receivers.
 */
@Environment(EnvType.CLIENT)
public final class MoveTutorClientInit {

    /**
     * Screen handler type shared between {@link MoveTutorMenu} and
     * {@link MoveTutorScreen}.
     */
    public static final class_3917<MoveTutorMenu> MOVE_TUTOR_TYPE =
        new class_3917<>(
            (syncId, inv) -> new MoveTutorMenu(syncId, inv),
            class_7699.method_45397()
        );

    private MoveTutorClientInit() {}

    /**
     * Register the screen-handler type, payload codecs and receivers and
     * bind the type to {@link MoveTutorScreen}.
     */
    public static void register() {
        // The type is registered before the screen binding below, which must receive this same
        // MOVE_TUTOR_TYPE instance.
        class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655("torrovel-nexus", "move_tutor"),
            MOVE_TUTOR_TYPE
        );

        // Register payload types so Fabric knows how to read/write them.
        PayloadTypeRegistry.playS2C().register(MoveTutorSyncPayload.ID, MoveTutorSyncPayload.CODEC);
        // Sync travels server to client and teach travels client to server, so only sync gets a
        // receiver here.
        PayloadTypeRegistry.playC2S().register(MoveTutorTeachPayload.ID, MoveTutorTeachPayload.CODEC);

        // Any screen handler of MOVE_TUTOR_TYPE opened on the client is shown as a
        // MoveTutorScreen.
        class_3929.method_17542(MOVE_TUTOR_TYPE, MoveTutorScreen::new);

        // Receive server sync and stash for the screen.
        ClientPlayNetworking.registerGlobalReceiver(MoveTutorSyncPayload.ID,
            (payload, ctx) -> MoveTutorClientState.acceptSync(payload.syncId(), payload.wireJson()));

        // Clear the cached state when the client disconnects.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> MoveTutorClientState.clear());
    }
}
