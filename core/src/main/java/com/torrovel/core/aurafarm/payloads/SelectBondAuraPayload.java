package com.torrovel.core.aurafarm.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * C2S: Client requests to activate the specified bond aura.
 */
@Environment(EnvType.CLIENT)
public record SelectBondAuraPayload(String auraId) implements class_8710 {
    /**
     * Identifier torrovel-aurafarm:select_bond_aura; both sides must use the same namespace and path
     * for the payload to be matched.
     */
    public static final class_8710.class_9154<SelectBondAuraPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-aurafarm", "select_bond_aura"));
    /**
     * Encodes only the aura id string, read and written through auraId().
     */
    public static final class_9139<class_9129, SelectBondAuraPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, SelectBondAuraPayload::auraId, SelectBondAuraPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
