/*
 * Wire form of an emoji choice for one backpack sub-tab: two ints, tab then emojiIndex. The server
 * range-checks the tab against the tab count before it stores the index.
 */
package com.torrovel.core.hub.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → server: pick an emoji for a backpack sub-tab. */
public record SetHubBackpackTabEmojiPayload(int tab, int emojiIndex) implements class_8710 {

    public static final class_8710.class_9154<SetHubBackpackTabEmojiPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "set_hub_bp_tab_emoji"));
    /**
     * Both fields use the same int codec and are written in component order, so swapping them
     * would change the wire format.
     */
    public static final class_9139<class_9129, SetHubBackpackTabEmojiPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, SetHubBackpackTabEmojiPayload::tab,
            class_9135.field_48550, SetHubBackpackTabEmojiPayload::emojiIndex,
            SetHubBackpackTabEmojiPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
