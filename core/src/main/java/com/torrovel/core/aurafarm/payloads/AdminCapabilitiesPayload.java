/*
 * Wraps one boolean, the nameplate admin flag, as a payload. CODEC encodes it through the
 * nameplateAdmin accessor and decodes it by calling the record constructor. method_56479 returns
 * the shared ID, so every instance reports the same type key.
 */
package com.torrovel.core.aurafarm.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Capability flag for the receiving player. The boolean is the player's
 * nameplate admin status.
 */
@Environment(EnvType.CLIENT)
public record AdminCapabilitiesPayload(boolean nameplateAdmin) implements class_8710 {
    public static final class_8710.class_9154<AdminCapabilitiesPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-aurafarm", "admin_caps"));
    public static final class_9139<class_9129, AdminCapabilitiesPayload> CODEC =
            class_9139.method_56434(class_9135.field_48547, AdminCapabilitiesPayload::nameplateAdmin,
                    AdminCapabilitiesPayload::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
