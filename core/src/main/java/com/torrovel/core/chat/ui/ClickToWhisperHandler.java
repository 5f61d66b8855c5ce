package com.torrovel.core.chat.ui;

import com.torrovel.core.chat.ChatModule;
import com.torrovel.core.chat.mixin.ChatScreenAccessor;
import com.torrovel.core.chat.render.EnhancedChatRenderer;
import com.torrovel.core.config.CoreConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_408;

/**
 * Click a player's name in the chat to pre-fill the chat input with "/msg Name ".
 *
 * The sender under the cursor is resolved by the Enhanced renderer; clicks on your own
 * name are ignored.
 */
@Environment(EnvType.CLIENT)
public final class ClickToWhisperHandler {

    private ClickToWhisperHandler() {}

    /** Returns true if the click was consumed and a whisper prompt was opened. */
    public static boolean tryHandle(double mouseX, double mouseY) {
        ChatModule mod = ChatModule.get();
        // Returns false while the module is missing or inactive or the option is off, so the click
        // falls through to normal handling.
        if (mod == null || !mod.isActive()) return false;
        if (!CoreConfig.get().clickToWhisper) return false;
        class_310 client = class_310.method_1551();
        // Only acts on the chat screen, since the input field is taken from it.
        if (!(client.field_1755 instanceof class_408 screen)) return false;

        // Resolve the player name at the clicked screen position via the renderer's cached hit list.
        String sender = EnhancedChatRenderer.senderUnder(mouseX, mouseY);
        if (sender == null || sender.isEmpty()) return false;
        // Never prompt whisper to yourself
        if (client.field_1724 != null && sender.equalsIgnoreCase(client.field_1724.method_7334().getName())) return false;

        var accessor = (ChatScreenAccessor) screen;
        class_342 field = accessor.torrovelChat$chatField();
        if (field == null) return false;
        field.method_1852("/msg " + sender + " ");
        // Moves the cursor to the end, after the trailing space, without selecting text, so the
        // message can be typed straight away.
        field.method_1883(field.method_1882().length(), false);
        return true;
    }
}
