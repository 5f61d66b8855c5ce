package com.torrovel.core.chat.data;

import java.time.Instant;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1299;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;

/**
 * One captured chat line. Holds the raw text component, its plain string, the
 * guessed sender name, a sender UUID (when a hover event identifies it) so
 * we can render a skin head, and the client tick {@code creationTick} at which
 * it arrived.
 *
 * <p>{@link #groupId} is a monotonic id assigned per tick — all messages
 * that arrived on the same client tick share a groupId so the UI can optionally
 * treat them as a unit.
 */
@Environment(EnvType.CLIENT)
public final class ChatMessage {

    /**
     * Wall-clock time of capture or, for loaded history, the persisted time.
     */
    public final long instantMillis;
    /**
     * 0 for messages loaded from disk.
     */
    public final int creationTick;
    /**
     * Negative for messages loaded from disk, so they never collide with live ids, which start at
     * 1.
     */
    public final int groupId;
    public final class_2561 content;
    public final String plain;
    public final String senderName;
    public final UUID senderUuid;
    public final boolean isMention;

    public ChatMessage(
            long instantMillis,
            int creationTick,
            int groupId,
            class_2561 content,
            String senderName,
            UUID senderUuid,
            boolean isMention) {
        this.instantMillis = instantMillis;
        this.creationTick = creationTick;
        this.groupId = groupId;
        this.content = content;
        // Plain text is computed once here. content must not be null.
        this.plain = content.getString();
        this.senderName = senderName;
        this.senderUuid = senderUuid;
        this.isMention = isMention;
    }

    /**
     * Accepts names of 3–16 letters, digits or underscores. Group 1 matches "<Name>"; group 2
     * matches "Name" followed by », : or >. Only the first match in the line is tried.
     */
    private static final Pattern PLAYER_NAME_HINT =
            Pattern.compile("(?:<([A-Za-z0-9_]{3,16})>|\\b([A-Za-z0-9_]{3,16})\\b\\s*[»:>])");

    /** Best-effort guess at who sent the message.
     *  <p>
     *  Prefers hover-event sender metadata when present, since it carries the
     *  sender's name and UUID together. Otherwise falls back to a name prefix in
     *  the plain text, accepted only when it matches an online player.
     */
    public static SenderInfo guessSender(class_2561 text) {
        // Prefer hover-event sender metadata when present.
        SenderInfo fromHover = findSenderViaHoverEvent(text);
        if (fromHover != null) return fromHover;

        // Last-resort: scan the plain string for a `<Name>` or `Name»` / `Name:`
        // prefix and only accept it when the candidate matches an online player.
        // That keeps common words like `hello:` from turning into sender names.
        Matcher m = PLAYER_NAME_HINT.matcher(text.getString());
        if (m.find()) {
            String candidate = m.group(1) != null ? m.group(1) : m.group(2);
            // A text-derived guess never carries a UUID, so no skin head can be primed for it.
            if (isOnlinePlayer(candidate)) return new SenderInfo(candidate, null);
        }
        return null;
    }

    /**
     * Recursively walk the component looking for a SHOW_ENTITY hover event that
     * points at a player entity. Returns that entity's name and UUID.
     */
    private static SenderInfo findSenderViaHoverEvent(class_2561 text) {
        if (text == null) return null;
        // Only entity hovers that target the player entity type and have a non-empty name are
        // accepted.
        class_2568 ev = text.method_10866() == null ? null : text.method_10866().method_10969();
        if (ev != null && ev.method_10892() == class_2568.class_5247.field_24344) {
            class_2568.class_5248 content =
                    ev.method_10891(class_2568.class_5247.field_24344);
            if (content != null && content.field_24351 == class_1299.field_6097) {
                String name = (content.field_24353 != null && content.field_24353.isPresent())
                        ? content.field_24353.get().getString() : null;
                if (name != null && !name.isEmpty()) return new SenderInfo(name, content.field_24352);
            }
        }
        // Depth-first search: this component's own hover wins over its siblings, and the first
        // matching sibling wins after that.
        for (class_2561 sibling : text.method_10855()) {
            SenderInfo s = findSenderViaHoverEvent(sibling);
            if (s != null) return s;
        }
        return null;
    }

    private static boolean isOnlinePlayer(String name) {
        try {
            class_310 client = class_310.method_1551();
            // Returns false when there is no connection, for example in single-player menus, and
            // on any exception.
            if (client == null || client.method_1562() == null) return false;
            return client.method_1562().method_2874(name) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Carrier for the best sender guess we could extract from a chat line.
     *  {@code uuid} is only non-null when hover metadata supplied one. */
    @Environment(EnvType.CLIENT)
    public record SenderInfo(String name, UUID uuid) {}

    public static ChatMessage of(class_2561 content, int creationTick, int groupId, String localPlayerName) {
        SenderInfo info = guessSender(content);
        String sender = info == null ? null : info.name;
        UUID uuid = info == null ? null : info.uuid;
        boolean mention = false;
        // Matching is case-insensitive. "@name" anywhere counts as a mention. A bare name counts
        // only when a sender was identified and that sender is someone else. This keeps your own
        // messages, and lines with no known sender, from pinging you.
        if (localPlayerName != null && !localPlayerName.isEmpty()) {
            String lc = content.getString().toLowerCase();
            mention = lc.contains("@" + localPlayerName.toLowerCase())
                    || (sender != null && !sender.equalsIgnoreCase(localPlayerName)
                            && lc.contains(localPlayerName.toLowerCase()));
        }
        return new ChatMessage(Instant.now().toEpochMilli(), creationTick, groupId,
                content, sender, uuid, mention);
    }
}
