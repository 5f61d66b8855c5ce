package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Payload containing the current shop state.
 *
 * <p>The shop data is sent as a JSON string in {@code shopJson}.</p>
 */
@Environment(EnvType.CLIENT)
public record SyncShopPayload(int syncId, String shopId, String shopJson) implements class_8710 {

    public static final class_8710.class_9154<SyncShopPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("torrovel-monopoly", "sync_shop"));

    /**
     * Write order is syncId, shopId, shopJson, and the reader must consume them in exactly that
     * order.
     */
    public static final class_9139<class_2540, SyncShopPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                // shopId is capped at 128 and shopJson at 1_048_576; each read limit mirrors its
                // write limit, so changing one side alone breaks decoding.
                buf.method_10788(value.shopId, 128);
                // Allow a generous payload size for shop JSON.
                buf.method_10788(value.shopJson, 1_048_576);
            },
            buf -> new SyncShopPayload(
                buf.method_10816(),
                buf.method_10800(128),
                buf.method_10800(1_048_576)
            )
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
