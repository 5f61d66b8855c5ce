/*
 * Carries template names packed into one JSON string under the template_list id, without parsing
 * them here.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** List of template names as JSON. */
public record TemplateListPayload(String templateNamesJson) implements class_8710 {
    public static final class_8710.class_9154<TemplateListPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "template_list"));
    /**
     * A single string codec. The list length is whatever the JSON holds, since no element count is
     * written separately.
     */
    public static final class_9139<class_9129, TemplateListPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, TemplateListPayload::templateNamesJson,
            TemplateListPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
