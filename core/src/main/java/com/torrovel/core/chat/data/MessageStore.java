/*
 * Holds chat history as a FIFO deque capped at a capacity, with the oldest lines dropped first.
 * All public mutators and readers synchronize on the store, so the chat module and the persist
 * path share one lock. persistAsync converts each message to a small JSON-friendly record under
 * the lock, then hands the list to one background writer. loadFromDisk rebuilds messages from that
 * file and appends them to whatever is already held, then trims to the capacity.
 */
package com.torrovel.core.chat.data;

import com.torrovel.core.chat.ChatModule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_5455;

/**
 * Bounded history of captured {@link ChatMessage}s. Persisted as a JSON blob in
 * {@code config/torrovel_core/chat/history.json} so history survives a client restart.
 */
@Environment(EnvType.CLIENT)
public final class MessageStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type SNAPSHOT_TYPE = new TypeToken<List<PersistedMessage>>() {}.getType();
    /**
     * A single daemon thread runs queued writes in submission order, so a later snapshot always
     * overwrites an earlier one on disk.
     */
    private static final ExecutorService PERSIST = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Torrovel-Chat-Persist");
        t.setDaemon(true);
        return t;
    });

    private final Deque<ChatMessage> all = new ArrayDeque<>();
    /**
     * The constructor stores the value as given, while setCapacity clamps it.
     */
    private int capacity;

    public MessageStore(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void setCapacity(int capacity) {
        // For example, setCapacity(50) becomes 100, and trim then drops the oldest lines beyond
        // 100.
        this.capacity = Math.max(100, capacity);
        trim();
    }

    public synchronized void add(ChatMessage msg) {
        all.addLast(msg);
        trim();
    }

    /**
     * The caller must hold the lock. Trimming removes from the front, which is where the oldest
     * messages sit, since add appends at the back.
     */
    private void trim() {
        while (all.size() > capacity) all.pollFirst();
    }

    public synchronized List<ChatMessage> snapshot() {
        // Returns a copy, so callers can iterate without the lock while new messages keep
        // arriving.
        return new ArrayList<>(all);
    }

    public synchronized int size() { return all.size(); }

    public synchronized void clear() { all.clear(); }

    // ------------------- persistence -------------------

    public static Path historyFile() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("torrovel_core").resolve("chat").resolve("history.json");
    }

    /**
     * Builds the snapshot under the lock. Each call then queues its write on a single writer thread, and the
     * file I/O runs without the lock.
     */
    public synchronized void persistAsync() {
        // Capture a plain snapshot to write — don't hold the lock on disk I/O.
        List<PersistedMessage> snap = new ArrayList<>(all.size());
        for (ChatMessage m : all) {
            // Serialize against the empty registry manager so we don't need a
            // live client/server handle; fall back to the plain string.
            String json;
            try {
                // The empty registry manager lets the component be turned into JSON without a live
                // world connection.
                json = class_2561.class_2562.method_10867(m.content, class_5455.field_40585);
            } catch (Throwable t) {
                // Fallback keeps only the plain text and drops styling and hover data.
                json = class_2561.class_2562.method_10867(class_2561.method_43470(m.content.getString()),
                        class_5455.field_40585);
            }
            // Only time, content, sender name and mention flag are saved. Tick, group id and UUID
            // are lost across restarts.
            snap.add(new PersistedMessage(
                    m.instantMillis, json, m.senderName, m.isMention));
        }

        PERSIST.execute(() -> {
            try {
                Path file = historyFile();
                Files.createDirectories(file.getParent());
                try (Writer w = Files.newBufferedWriter(file)) {
                    // Gson writes the snapshot list, so the file ends up as a JSON array.
                    GSON.toJson(snap, w);
                }
            } catch (Throwable err) {
                // Write errors are logged and never reach the caller.
                ChatModule.LOGGER.warn("Failed to persist chat history", err);
            }
        });
    }

    public synchronized void loadFromDisk() {
        Path file = historyFile();
        // A missing history file simply means starting empty.
        if (!Files.isRegularFile(file)) return;
        try (Reader r = Files.newBufferedReader(file)) {
            List<PersistedMessage> snap = GSON.fromJson(r, SNAPSHOT_TYPE);
            // Gson yields null for an empty file.
            if (snap == null) return;
            for (PersistedMessage pm : snap) {
                class_2561 content;
                try {
                    content = class_2561.class_2562.method_10877(pm.contentJson, class_5455.field_40585);
                } catch (Throwable t) {
                    // If the JSON cannot be parsed as a component, the raw stored string is shown
                    // as literal text.
                    content = class_2561.method_43470(pm.contentJson);
                }
                if (content == null) content = class_2561.method_43470("");
                // Restored lines get tick 0 and negative group ids (-1, -2, -3, …). These stay
                // distinct from live ids, which ChatModule counts up from 1, so restored lines
                // never share a group or a mention-sound slot with live ones.
                all.addLast(new ChatMessage(
                        pm.instantMillis, 0, -all.size() - 1, content,
                        pm.senderName, null, pm.mention));
            }
            // Trims after loading, so a file longer than the capacity keeps only its newest lines.
            trim();
            ChatModule.LOGGER.info("Loaded {} persisted chat messages", all.size());
        } catch (IOException | JsonParseException err) {
            ChatModule.LOGGER.warn("Failed to load chat history", err);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class PersistedMessage {
        long instantMillis;
        String contentJson;
        String senderName;
        boolean mention;

        PersistedMessage(long instantMillis, String contentJson, String senderName, boolean mention) {
            this.instantMillis = instantMillis;
            this.contentJson = contentJson;
            this.senderName = senderName;
            this.mention = mention;
        }
    }
}
