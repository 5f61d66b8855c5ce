/*
 * Connects the achievement payloads to the client cache and the achievement screen. register
 * declares the payload types in both directions and installs three receivers. A full-state sync
 * replaces the cache and may open the screen, while unlock and claim events patch it. After each
 * update, an open TorrovelAchievementScreen is refreshed. The static senders build the outgoing
 * claim and state-request payloads whose types register declares.
 */
package com.torrovel.core.legends;

import com.torrovel.core.legends.model.Achievement;
import com.torrovel.core.legends.model.AchievementProgress;
import com.torrovel.core.legends.model.CategorySpec;
import com.torrovel.core.legends.payloads.AchievementClaimedS2C;
import com.torrovel.core.legends.payloads.AchievementUnlockedS2C;
import com.torrovel.core.legends.payloads.ClaimAchievementC2S;
import com.torrovel.core.legends.payloads.ClaimAllC2S;
import com.torrovel.core.legends.payloads.FullStateSyncS2C;
import com.torrovel.core.legends.payloads.RequestStateC2S;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side handlers for the legends network protocol. Routes inbound payloads into the
 * {@link LegendsClientCache} and refreshes the open {@link TorrovelAchievementScreen} if any.
 * Sends C2S for claim / request.
 */
@Environment(EnvType.CLIENT)
public final class LegendsClientNetworking {

    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-LEGENDS");
    /**
     * Default Gson settings, so FullStateData and the model classes are filled by field name.
     */
    private static final Gson GSON = new GsonBuilder().create();
    private static final Type PROGRESS_MAP_TYPE = new TypeToken<Map<String, AchievementProgress>>() {}.getType();

    private LegendsClientNetworking() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(FullStateSyncS2C.ID, FullStateSyncS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(AchievementUnlockedS2C.ID, AchievementUnlockedS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(AchievementClaimedS2C.ID, AchievementClaimedS2C.CODEC);

        PayloadTypeRegistry.playC2S().register(ClaimAchievementC2S.ID, ClaimAchievementC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimAllC2S.ID, ClaimAllC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestStateC2S.ID, RequestStateC2S.CODEC);

        ClientPlayNetworking.registerGlobalReceiver(FullStateSyncS2C.ID, (payload, context) -> {
            // Payload values are captured here and used inside the task handed to execute.
            String json = payload.json();
            context.client().execute(() -> {
                try {
                    FullStateData data = GSON.fromJson(json, FullStateData.class);
                    // Gson returns null for empty JSON input; in that case the cache and the
                    // screen are left untouched.
                    if (data == null) return;

                    // Absent lists in the JSON arrive as null fields and are passed on as empty,
                    // so the sync still clears earlier state.
                    LegendsClientCache.get().replace(
                        data.definitions != null ? data.definitions : List.of(),
                        data.progress != null ? data.progress : Map.of(),
                        data.categories != null ? data.categories : List.of()
                    );

                    class_310 client = class_310.method_1551();
                    // openScreen reuses an already open achievement screen by refreshing it;
                    // otherwise a new one is opened. Without the flag, only an open screen is
                    // refreshed.
                    if (data.openScreen) {
                        class_437 current = client.field_1755;
                        if (current instanceof TorrovelAchievementScreen screen) {
                            screen.refresh();
                        } else {
                            client.method_1507(new TorrovelAchievementScreen());
                        }
                    } else {
                        class_437 current = client.field_1755;
                        if (current instanceof TorrovelAchievementScreen screen) screen.refresh();
                    }
                } catch (Exception e) {
                    // Parse or cache errors are logged and swallowed, leaving whatever state was
                    // already applied.
                    LOGGER.error("Failed to parse Legends full-state sync", e);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(AchievementUnlockedS2C.ID, (payload, context) -> {
            String achievementId = payload.achievementId();
            int stageIndex = payload.stageIndex();
            long unlockedAt = payload.unlockedAt();
            context.client().execute(() -> {
                // The cache is updated first, so the toast and the refreshed screen already see
                // the new unlock.
                LegendsClientCache.get().applyUnlock(achievementId, stageIndex, unlockedAt);
                Achievement a = LegendsClientCache.get().get(achievementId);
                // The toast is shown only for a known definition and a valid stage index, the same
                // cases in which applyUnlock marks a stage.
                if (a != null && stageIndex >= 0 && stageIndex < a.stages.size()) {
                    AchievementToast.show(class_310.method_1551(), a, stageIndex);
                }
                class_437 current = class_310.method_1551().field_1755;
                if (current instanceof TorrovelAchievementScreen screen) screen.refresh();
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(AchievementClaimedS2C.ID, (payload, context) -> {
            String achievementId = payload.achievementId();
            int stageIndex = payload.stageIndex();
            byte resultCode = payload.resultCode();
            long claimedAt = payload.claimedAt();
            context.client().execute(() -> {
                // Only a result code of 0 with a positive timestamp changes the cache; the screen
                // is refreshed for every claim response.
                if (resultCode == 0 && claimedAt > 0L) {
                    LegendsClientCache.get().applyClaim(achievementId, stageIndex, claimedAt);
                }
                class_437 current = class_310.method_1551().field_1755;
                if (current instanceof TorrovelAchievementScreen screen) screen.refresh();
            });
        });

        LOGGER.info("Legends client networking registered");
    }

    // ------------------------------------------------------------------
    // C2S senders
    // ------------------------------------------------------------------

    public static void sendClaim(String achievementId, int stageIndex) {
        ClientPlayNetworking.send(new ClaimAchievementC2S(achievementId, stageIndex));
    }

    public static void sendClaimAll() {
        // The claim-all and state-request payloads carry only an empty string.
        ClientPlayNetworking.send(new ClaimAllC2S(""));
    }

    public static void sendRequestState() {
        ClientPlayNetworking.send(new RequestStateC2S(""));
    }

    @Environment(EnvType.CLIENT)
    private static class FullStateData {
        List<Achievement> definitions;
        List<CategorySpec> categories;
        Map<String, AchievementProgress> progress;
        boolean openScreen;
    }
}
