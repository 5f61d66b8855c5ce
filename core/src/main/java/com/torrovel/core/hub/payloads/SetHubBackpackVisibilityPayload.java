/*
 * One-flag request that attaches or detaches the backpack section of the open hub. The server
 * refuses it while an item is on the cursor.
 */
package com.torrovel.core.hub.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → server: show or hide the backpack section of the open hub. */
public record SetHubBackpackVisibilityPayload(boolean visible) implements class_8710 {

    public static final class_8710.class_9154<SetHubBackpackVisibilityPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "set_hub_bp_visibility"));
    /**
     * The single boolean is the whole payload body, read back into the record's one component.
     */
    public static final class_9139<class_9129, SetHubBackpackVisibilityPayload> CODEC = class_9139.method_56434(
            class_9135.field_48547, SetHubBackpackVisibilityPayload::visible,
            SetHubBackpackVisibilityPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
