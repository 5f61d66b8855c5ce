/*
 * Wraps a title id string as a payload. CODEC encodes it through the titleId accessor with
 * class_9135.field_48554, the same element codec RequestFrameAssetsPayload uses for its id, and
 * decodes it by calling the record constructor. method_56479 returns the shared ID.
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
 * "Equip this title for me." Payload carries only the title id.
 */
@Environment(EnvType.CLIENT)
public record SelectTitlePayload(String titleId) implements class_8710 {

    public static final class_8710.class_9154<SelectTitlePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-aurafarm", "select_title"));
    public static final class_9139<class_9129, SelectTitlePayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, SelectTitlePayload::titleId, SelectTitlePayload::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
