/*
 * Request to switch the open hub's active backpack sub-tab. The server raises any tab below 1 to 1
 * before applying it.
 */
package com.torrovel.core.hub.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → server: change the active backpack sub-tab inside an open hub. */
public record SwitchHubBackpackTabPayload(int tab) implements class_8710 {

    public static final class_8710.class_9154<SwitchHubBackpackTabPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "switch_hub_backpack_tab"));
    /**
     * Only the tab number is carried, encoded with the int codec.
     */
    public static final class_9139<class_9129, SwitchHubBackpackTabPayload> CODEC = class_9139.method_56434(
            class_9135.field_48550, SwitchHubBackpackTabPayload::tab,
            SwitchHubBackpackTabPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
