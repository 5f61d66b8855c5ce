/*
 * Carries a shrine position, species name, level and shiny flag for the legendary summon
 * confirmation, keyed by torrovel-pacts:open_legendary_summon. encode writes position, string, int
 * and boolean in that order, and decode reads the same four in the same order as constructor
 * arguments.
 */
package com.torrovel.core.pacts.payloads;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Opens the legendary summon confirmation screen. */
public record OpenLegendarySummonPayload(class_2338 pos, String species, int level, boolean shiny)
        implements class_8710 {

    public static final class_8710.class_9154<OpenLegendarySummonPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-pacts", "open_legendary_summon"));

    public static final class_9139<class_9129, OpenLegendarySummonPayload> CODEC =
            new class_9139<>() {
                @Override
                public OpenLegendarySummonPayload decode(class_9129 buf) {
                    // The four reads must stay in record order; swapping readInt and readBoolean
                    // would take the level's bytes for the flag and shift every later value.
                    return new OpenLegendarySummonPayload(
                            buf.method_10811(), buf.method_19772(), buf.readInt(), buf.readBoolean());
                }

                @Override
                public void encode(class_9129 buf, OpenLegendarySummonPayload p) {
                    buf.method_10807(p.pos());
                    buf.method_10814(p.species());
                    buf.method_53002(p.level());
                    buf.method_52964(p.shiny());
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
