/*
 * A data-less payload whose only content is its channel id under the "torrovel-league" namespace.
 */
package com.torrovel.core.league.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Request to open the Ranked UI; carries no data.
 */
public record OpenRankedUIPayload() implements class_8710 {
    public static final class_8710.class_9154<OpenRankedUIPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-league", "open_ranked_ui")
    );
    /**
     * Writes zero bytes, and every decode yields this one shared instance, which works because the
     * record has no state.
     */
    public static final class_9139<class_9129, OpenRankedUIPayload> CODEC =
            class_9139.method_56431(new OpenRankedUIPayload());
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
