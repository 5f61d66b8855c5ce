/*
 * Defines a payload record holding only syncId under "torrovel-monopoly" / "sell". Its codec
 * writes that one int with method_10804 and reads it with method_10816.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record SellPayload(int syncId) implements class_8710 {

    public static final class_8710.class_9154<SellPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-monopoly", "sell"));

    public static final class_9139<class_2540, SellPayload> CODEC = class_9139.method_56438(
            (value, buf) -> buf.method_10804(value.syncId),
            buf -> new SellPayload(buf.method_10816())
    );

    /**
     * Returns the static ID, so every instance reports the same identifier.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
