package com.torrovel.core.monopoly;

import com.torrovel.core.monopoly.payloads.BuyPayload;
import com.torrovel.core.monopoly.payloads.SellPayload;
import com.torrovel.core.monopoly.payloads.SyncBalancePayload;
import com.torrovel.core.monopoly.payloads.SyncShopPayload;
import com.torrovel.core.monopoly.payloads.UpdateStockPayload;

import java.math.BigInteger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_7699;
import net.minecraft.class_7923;

/**
 * Client-only entrypoint logic for Monopoly.
 *
 * <p>Registers:
 * <ul>
 *   <li>the {@code torrovel-monopoly:shop} menu type.</li>
 *   <li>the S→C payloads {@code SyncBalancePayload}, {@code SyncShopPayload} and {@code UpdateStockPayload}.</li>
 *   <li>the C→S payloads {@code BuyPayload} and {@code SellPayload}.</li>
 *   <li>the shop screen factory.</li>
 *   <li>the receivers for the S→C payloads.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class MonopolyClientInit {

    /** Menu type for the shop menu. */
    public static final class_3917<MonopolyShopMenu> SHOP_TYPE =
            new class_3917<>((syncId, inv) -> new MonopolyShopMenu(syncId, inv),
                    class_7699.method_45397());

    private MonopolyClientInit() {}

    /** Called once from the client entrypoint. */
    public static void register() {
        // Register the shop menu type
        class_2378.method_10230(class_7923.field_41187,
                class_2960.method_60655("torrovel-monopoly", "shop"),
                SHOP_TYPE);

        // Register S→C payloads
        PayloadTypeRegistry.playS2C().register(SyncBalancePayload.ID, SyncBalancePayload.CODEC);
        // These S→C types must be registered before the receivers below. Fabric rejects a receiver
        // for an unregistered payload type.
        PayloadTypeRegistry.playS2C().register(SyncShopPayload.ID, SyncShopPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(UpdateStockPayload.ID, UpdateStockPayload.CODEC);

        // Register C→S payloads client-side too
        PayloadTypeRegistry.playC2S().register(BuyPayload.ID, BuyPayload.CODEC);
        // C→S types are registered on the client too, so the client can encode them when sending.
        PayloadTypeRegistry.playC2S().register(SellPayload.ID, SellPayload.CODEC);

        // Register the screen factory
        class_3929.method_17542(SHOP_TYPE, MonopolyShopScreen::new);

        // Server→Client: balance update
        ClientPlayNetworking.registerGlobalReceiver(SyncBalancePayload.ID, (payload, context) -> {
            try {
                // The balance arrives as a decimal string and is parsed to BigInteger, so no size
                // limit applies. A malformed string stores zero, and the cache then still counts
                // as available.
                BalanceClientCache.set(new BigInteger(payload.balance()));
            } catch (NumberFormatException e) {
                BalanceClientCache.set(BigInteger.ZERO);
            }
        });

        // Server→Client: full shop data on open
        ClientPlayNetworking.registerGlobalReceiver(SyncShopPayload.ID, (payload, context) -> {
            // A full replace that also swaps the syncId, so stock patches from the previous open
            // become stale.
            ClientShopState.acceptSync(payload.syncId(), payload.shopId(), payload.shopJson());
        });

        // Server→Client: single-offer stock patch
        ClientPlayNetworking.registerGlobalReceiver(UpdateStockPayload.ID, (payload, context) -> {
            // A syncId mismatch or bad indexes are filtered inside applyStockUpdate.
            ClientShopState.applyStockUpdate(
                    payload.syncId(), payload.categoryIndex(),
                    payload.offerIndex(), payload.newStock());
        });
    }
}
