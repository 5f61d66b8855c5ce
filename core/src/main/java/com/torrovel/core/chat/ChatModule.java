package com.torrovel.core.chat;

import com.torrovel.core.chat.data.ChatMessage;
import com.torrovel.core.chat.data.MessageStore;
import com.torrovel.core.chat.render.PlayerHeadRenderer;
import com.torrovel.core.chat.ui.ChatSettingsScreen;
import com.torrovel.core.config.CoreConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side chat module singleton. Collects incoming chat lines into a bounded
 * {@link MessageStore}, handles the chat settings key binding and plays the
 * mention sound.
 */
@Environment(EnvType.CLIENT)
public final class ChatModule {

    public static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE-CHAT");

    /**
     * Created once by register() and null before that; get() returns null until then.
     */
    private static ChatModule INSTANCE;

    private MessageStore store;
    private boolean searchOpen = false;
    private String searchQuery = "";
    private int currentTick = 0;
    private long lastMentionSoundMillis = 0L;
    /** Scroll offset (0 = bottom / newest). Increases as the user scrolls up. */
    private int scrollOffset = 0;
    /** Monotonic group id counter. Messages arriving on the same tick share one. */
    private int currentGroupId = 0;
    private int lastMessageTick = -1;
    /** groupId that last played the mention sound. */
    private int lastMentionSoundGroup = -1;

    public class_304 settingsKey;

    public static ChatModule get() { return INSTANCE; }

    public static void register() {
        // Repeated calls are ignored, so the key binding and tick listener are registered only
        // once.
        if (INSTANCE != null) return;
        INSTANCE = new ChatModule();
        INSTANCE.init();
    }

    private void init() {
        LOGGER.info("Initializing chat module...");
        CoreConfig cfg = CoreConfig.get();
        this.store = new MessageStore(cfg.historySize);
        this.store.loadFromDisk();

        // Default key 298 is F9.
        this.settingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.torrovel-core.chat.settings",
                class_3675.class_307.field_1668,
                298,
                "key.torrovel-core.chat.category"));

        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        // Saves the history when the client shuts down.
        ClientLifecycleEvents.CLIENT_STOPPING.register(c -> store.persistAsync());
        LOGGER.info("Chat module initialized (history={}, trainerHubUI={})",
                cfg.historySize, cfg.useTrainerHubInventory);
    }

    private void onClientTick(class_310 client) {
        // Counts client ticks. onMessageAdded compares this value to group messages that arrive on
        // the same tick.
        currentTick++;
        // Drains every queued press. Each one opens the settings screen with the current screen as
        // its parent.
        while (settingsKey.method_1436()) {
            client.method_1507(new ChatSettingsScreen(client.field_1755));
        }
    }

    /** Records a newly received chat line. */
    public void onMessageAdded(class_2561 content) {
        class_310 client = class_310.method_1551();
        // Null when there is no player, for example on the title screen. In that case no message
        // is marked as a mention.
        String localName = client.field_1724 == null ? null : client.field_1724.method_7334().getName();

        // Group consecutive messages that arrive on the same tick.
        int gid;
        // lastMessageTick starts at -1, so the first message always opens a new group. Live group
        // ids start at 1.
        if (lastMessageTick >= 0 && currentTick == lastMessageTick) {
            gid = currentGroupId;
        } else {
            gid = ++currentGroupId;
        }
        lastMessageTick = currentTick;

        ChatMessage msg = ChatMessage.of(content, currentTick, gid, localName);
        store.add(msg);

        // Warm the skin cache so the sender's head renders the first time we
        // display this message.
        if (msg.senderUuid != null && msg.senderName != null) {
            PlayerHeadRenderer.primeSkin(msg.senderName, msg.senderUuid);
        }

        // New messages jump back to the bottom unless the chat screen is open.
        if (!(client.field_1755 instanceof class_408)) {
            scrollOffset = 0;
        }

        // Mention sound — only once per group, even if several lines mention the player.
        if (msg.isMention && CoreConfig.get().mentionSound && gid != lastMentionSoundGroup) {
            long now = System.currentTimeMillis();
            if (now - lastMentionSoundMillis > 1500) {
                lastMentionSoundMillis = now;
                lastMentionSoundGroup = gid;
                playMentionSound();
            }
        }
    }

    private void playMentionSound() {
        try {
            CoreConfig cfg = CoreConfig.get();
            class_310 client = class_310.method_1551();
            // An id that does not parse, or is not registered, plays nothing.
            class_2960 id = class_2960.method_12829(cfg.mentionSoundId);
            if (id == null) return;
            class_3414 ev = class_7923.field_41172.method_10223(id);
            if (ev == null) return;
            client.method_1483().method_4873(class_1109.method_4757(ev, cfg.mentionSoundPitch, cfg.mentionSoundVolume));
        } catch (Throwable t) {
            LOGGER.debug("Mention sound failed", t);
        }
    }

    // ---------- accessors ----------
    public MessageStore store() { return store; }
    public boolean searchOpen() { return searchOpen; }
    /**
     * Closing search also clears the query.
     */
    public void setSearchOpen(boolean open) { this.searchOpen = open; if (!open) searchQuery = ""; }
    public String searchQuery() { return searchQuery; }
    public void setSearchQuery(String q) { this.searchQuery = q == null ? "" : q; }
    public int currentTick() { return currentTick; }
    public boolean isActive() { return store != null; }
    public int scrollOffset() { return scrollOffset; }
    /**
     * Offsets below 0 (past the newest line) are clamped to 0.
     */
    public void setScrollOffset(int v) { this.scrollOffset = Math.max(0, v); }
    public void scrollBy(int delta) { this.scrollOffset = Math.max(0, this.scrollOffset + delta); }
    public void resetScroll() { this.scrollOffset = 0; }

    /** Writes the history to disk in the background, if the store exists. */
    public void persistAsync() {
        if (store != null) store.persistAsync();
    }
}
