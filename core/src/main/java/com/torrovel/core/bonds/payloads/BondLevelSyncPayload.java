/*
 * Wraps one JSON string under id torrovel-bonds:bond_sync. CODEC writes and reads only that string
 * through class_9135.field_48554 and rebuilds the record with its constructor, and method_56479
 * returns the shared ID.
 */
package com.torrovel.core.bonds.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Carries the full bond sync JSON. */
public record BondLevelSyncPayload(String json) implements class_8710 {

    public static final class_8710.class_9154<BondLevelSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-bonds", "bond_sync"));

    public static final class_9139<class_9129, BondLevelSyncPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, BondLevelSyncPayload::json, BondLevelSyncPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
