/*
 * Same shape as BondLevelSyncPayload but with id torrovel-bonds:bond_update. That id is the only
 * thing telling the two apart, since both CODECs read and write a single string through the same
 * constructor pattern.
 */
package com.torrovel.core.bonds.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Carries an incremental single-Pokemon bond update JSON. */
public record BondLevelUpdatePayload(String json) implements class_8710 {

    public static final class_8710.class_9154<BondLevelUpdatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-bonds", "bond_update"));

    public static final class_9139<class_9129, BondLevelUpdatePayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, BondLevelUpdatePayload::json, BondLevelUpdatePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
