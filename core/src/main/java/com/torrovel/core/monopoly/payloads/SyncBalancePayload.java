/*
 * Defines a payload record under "torrovel-monopoly" / "sync_balance" whose codec writes and reads
 * the single balance string.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Carries the player's current balance as a string.
 */
@Environment(EnvType.CLIENT)
public record SyncBalancePayload(String balance) implements class_8710 {

    public static final class_8710.class_9154<SyncBalancePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-monopoly", "sync_balance"));

    /**
     * Both lambdas pass 64 as the string bound, so a change to that limit must be made in both
     * places together.
     */
    public static final class_9139<class_2540, SyncBalancePayload> CODEC = class_9139.method_56438(
            (value, buf) -> buf.method_10788(value.balance, 64),
            buf -> new SyncBalancePayload(buf.method_10800(64))
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
