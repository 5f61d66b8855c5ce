package com.torrovel.core.catchcap.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Optional sibling of {@link SyncTrainerLevelPayload} carrying the per-level
 * progress values (XP within the current level and the span of that level).
 *
 * Sent only when the server's bridge has the level-progress accessors
 * available ({@code CatchCapBridge.hasLevelProgressApi()}).
 */
public record SyncTrainerLevelExtPayload(long xpInCurrentLevel, long spanCurrentLevel) implements class_8710 {

    /**
     * Namespace and path must match the identifier the client registers, or canSend on the server
     * stays false.
     */
    public static final class_8710.class_9154<SyncTrainerLevelExtPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "sync_trainer_level_ext"));

    public static final class_9139<class_9129, SyncTrainerLevelExtPayload> CODEC =
            new class_9139<>() {
                @Override
                public SyncTrainerLevelExtPayload decode(class_9129 buf) {
                    // Reads must follow the order of encode. Both fields are longs, so swapping
                    // them would still decode, just with the values exchanged.
                    return new SyncTrainerLevelExtPayload(buf.method_10792(), buf.method_10792());
                }

                @Override
                public void encode(class_9129 buf, SyncTrainerLevelExtPayload p) {
                    buf.method_10791(p.xpInCurrentLevel());
                    buf.method_10791(p.spanCurrentLevel());
                }
            };

    /**
     * Lets the networking layer route this payload by ID.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
