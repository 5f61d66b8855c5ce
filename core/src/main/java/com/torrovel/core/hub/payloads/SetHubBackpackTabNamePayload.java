/*
 * Rename request for one backpack sub-tab, carrying the tab number and the new name. The server
 * ignores it unless that tab exists.
 */
package com.torrovel.core.hub.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → server: rename a backpack sub-tab. */
public record SetHubBackpackTabNamePayload(int tab, String name) implements class_8710 {

    public static final class_8710.class_9154<SetHubBackpackTabNamePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "set_hub_bp_tab_name"));
    /**
     * The tab is encoded with the int codec and then the name with the string codec, and decoding
     * reads them in that order.
     */
    public static final class_9139<class_9129, SetHubBackpackTabNamePayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, SetHubBackpackTabNamePayload::tab,
            class_9135.field_48554, SetHubBackpackTabNamePayload::name,
            SetHubBackpackTabNamePayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
