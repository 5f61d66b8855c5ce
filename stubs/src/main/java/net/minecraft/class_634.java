// Stand-in for Minecraft's client-side play network handler (intermediary class_634): the player list and chat
// commands; only the members torrovel-core calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();
    private final List<String> sentCommands = new ArrayList<>();

    public void putPlayerListEntry(class_640 entry) {
        playerList.put(entry.method_2966().getId(), entry);
    }

    public Collection<class_640> method_2880() {
        return Collections.unmodifiableCollection(playerList.values());
    }

    public class_640 method_2871(UUID uuid) {
        return playerList.get(uuid);
    }

    public class_640 method_2874(String profileName) {
        for (class_640 entry : playerList.values()) {
            if (entry.method_2966().getName().equals(profileName)) return entry;
        }
        return null;
    }

    // Sends a chat command (without its leading slash); recorded here, as there is no server connection.
    // A client command the dispatcher knows runs here instead (as Fabric API's hook does).
    public void method_45730(String command) {
        if (net.fabricmc.fabric.impl.command.client.ClientCommandInternals.executeCommand(command)) return;
        sentCommands.add(command);
    }

    // Sends a chat message (not a command); recorded here, as there is no server connection.
    private final List<String> sentMessages = new ArrayList<>();

    public void sendChatMessage(String message) {
        sentMessages.add(message);
    }

    public List<String> getSentMessages() {
        return Collections.unmodifiableList(sentMessages);
    }

    public List<String> getSentCommands() {
        return Collections.unmodifiableList(sentCommands);
    }
}
