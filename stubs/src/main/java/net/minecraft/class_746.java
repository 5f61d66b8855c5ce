// Stand-in for Minecraft's client player entity (intermediary class_746): only the members torrovel-core calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public final class_634 field_3944;

    public class_746(class_638 world, GameProfile profile, class_634 networkHandler) {
        super(world, profile);
        this.field_3944 = networkHandler;
    }

    // The client's own player is the main player.
    @Override
    public boolean method_21751() {
        return true;
    }

    // Messages to the local player land in its chat (an overlay one on the action bar); kept here in order.
    public final java.util.List<class_2561> receivedMessages = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        receivedMessages.add(message);
        class_329 hud = class_310.method_1551().inGameHud();
        if (overlay) hud.setOverlayMessage(message);
        else hud.chatHud().method_44811(message, null, null);
    }

    // A sound the local player makes is played by the client's sound manager.
    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) {
        class_310.method_1551().method_1483().method_4873(new class_1109(sound, volume, pitch));
    }

    // Closes the open handled screen: tells the server (the close-screen packet), makes the player's own handler
    // current again and shows no screen.
    public void method_7346() {
        standin.Host.closeOnServer(field_7512.field_7763);
        field_7512 = field_7498;
        class_310.method_1551().method_1507(null);
    }
}
