/*
 * A request that carries no fields; its only content is its channel id.
 */
package com.torrovel.core.league.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenBadgesUIPayload() implements class_8710 {
    public static final class_8710.class_9154<OpenBadgesUIPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-league", "open_badges_ui")
    );
    /**
     * Unit codec: nothing is written, and decoding returns the instance given here because there
     * is no data to read.
     */
    public static final class_9139<class_9129, OpenBadgesUIPayload> CODEC =
            class_9139.method_56431(new OpenBadgesUIPayload());
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
