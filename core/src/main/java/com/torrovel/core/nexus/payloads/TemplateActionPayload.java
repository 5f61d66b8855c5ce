/*
 * Names an NPC, an action string and a template name. The action is free text, with no fixed set
 * of values enforced here.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** An action on a named template for an NPC. */
public record TemplateActionPayload(String npcUuid, String action, String templateName) implements class_8710 {
    public static final class_8710.class_9154<TemplateActionPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "template_action"));
    /**
     * Three string pairs in the order npcUuid, action, templateName, matched one-to-one with the
     * constructor parameters.
     */
    public static final class_9139<class_9129, TemplateActionPayload> CODEC = class_9139.method_56436(
            class_9135.field_48554, TemplateActionPayload::npcUuid,
            class_9135.field_48554, TemplateActionPayload::action,
            class_9135.field_48554, TemplateActionPayload::templateName,
            TemplateActionPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
