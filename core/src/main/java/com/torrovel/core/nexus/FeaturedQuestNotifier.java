/*
 * Tracks which featured quest chains the client has been told about, using two sets. One is a set
 * of chain ids marked seen, stored as JSON under the config folder. The other is a per-session set
 * that limits each unseen chain to one notice until clearForDisconnect. handleNewQuestData posts
 * notices for chains in neither set, markAsSeen adds ids and rewrites the file only when something
 * new was added, and hasUnseenFeatured checks only the stored set. One shared instance is built
 * lazily by get or rebuilt from disk by init.
 */
package com.torrovel.core.nexus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class FeaturedQuestNotifier {

    public static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE-QUESTS");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Volatile so the unlocked read in get sees a fully built instance; init overwrites it, which
     * also drops any session state.
     */
    private static volatile FeaturedQuestNotifier INSTANCE;

    private final Set<String> seenFeaturedChainIds = Collections.synchronizedSet(new HashSet<>());

    private final Set<String> notifiedThisSession = Collections.synchronizedSet(new HashSet<>());

    private FeaturedQuestNotifier() {}

    public static FeaturedQuestNotifier get() {
        FeaturedQuestNotifier local = INSTANCE;
        if (local != null) return local;
        synchronized (FeaturedQuestNotifier.class) {
            // The second null check under the lock stops two threads that both saw null from
            // loading the file twice.
            if (INSTANCE == null) INSTANCE = loadOrEmpty();
            return INSTANCE;
        }
    }

    public static void init() {
        INSTANCE = loadOrEmpty();
    }

    private static FeaturedQuestNotifier loadOrEmpty() {
        FeaturedQuestNotifier n = new FeaturedQuestNotifier();
        Path f = persistenceFile();
        // A missing file, a JSON null or a missing list all yield an empty set; a read or parse
        // failure is logged and also leaves the set empty.
        if (!Files.isRegularFile(f)) return n;
        try (Reader r = Files.newBufferedReader(f)) {
            Persisted p = GSON.fromJson(r, Persisted.class);
            if (p != null && p.seenFeaturedChainIds != null) {
                n.seenFeaturedChainIds.addAll(p.seenFeaturedChainIds);
            }
        } catch (IOException | JsonParseException err) {
            LOGGER.warn("Failed to load quests_seen.json, starting empty", err);
        }
        return n;
    }

    private static Path persistenceFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("torrovel_core").resolve("quests_seen.json");
    }

    private void save() {
        try {
            Path f = persistenceFile();
            Files.createDirectories(f.getParent());
            Persisted p = new Persisted();
            // Iterating a synchronized set needs its lock held, so the ids are copied under the
            // lock and the file is written outside it.
            synchronized (seenFeaturedChainIds) {
                p.seenFeaturedChainIds = new ArrayList<>(seenFeaturedChainIds);
            }
            try (Writer w = Files.newBufferedWriter(f)) {
                GSON.toJson(p, w);
            }
        } catch (IOException err) {
            LOGGER.warn("Failed to save quests_seen.json", err);
        }
    }


    public void handleNewQuestData(QuestDataClasses.QuestLogData log) {
        if (log == null || log.featuredEntries == null || log.featuredEntries.isEmpty()) return;
        class_310 client = class_310.method_1551();
        // Returning here, before any id enters notifiedThisSession, leaves the entries eligible
        // for the next call.
        if (client == null || client.field_1724 == null) return;

        for (QuestDataClasses.QuestLogData.FeaturedEntry fe : log.featuredEntries) {
            if (fe == null || fe.chainId == null) continue;
            if (seenFeaturedChainIds.contains(fe.chainId)) continue;
            // add returns false for a chain already announced this session, so each chain gets at
            // most one notice until the session set is cleared.
            if (!notifiedThisSession.add(fe.chainId)) continue;
            // The title falls back to chainId when chainName is null or empty, and the suffix
            // appears only with a non-empty npcName: chainName "", chainId "c1" and npcName
            // "Guide" give "...: §fc1 §7(talk to §fGuide§7)".
            String name = (fe.chainName != null && !fe.chainName.isEmpty()) ? fe.chainName : fe.chainId;
            String suffix = (fe.npcName != null && !fe.npcName.isEmpty())
                    ? " §7(talk to §f" + fe.npcName + "§7)" : "";
            client.field_1724.method_7353(class_2561.method_43470("§6✦ §eNew Featured Quest available: §f" + name + suffix), false);
        }
    }

    public void markAsSeen(List<QuestDataClasses.QuestLogData.FeaturedEntry> featured) {
        if (featured == null || featured.isEmpty()) return;
        boolean dirty = false;
        for (QuestDataClasses.QuestLogData.FeaturedEntry fe : featured) {
            if (fe == null || fe.chainId == null) continue;
            if (seenFeaturedChainIds.add(fe.chainId)) dirty = true;
        }
        if (dirty) save();
    }

    /**
     * A null log or list gives false, entries with no chainId are skipped, and the session set is
     * not consulted.
     */
    public boolean hasUnseenFeatured(QuestDataClasses.QuestLogData log) {
        if (log == null || log.featuredEntries == null) return false;
        for (QuestDataClasses.QuestLogData.FeaturedEntry fe : log.featuredEntries) {
            if (fe == null || fe.chainId == null) continue;
            if (!seenFeaturedChainIds.contains(fe.chainId)) return true;
        }
        return false;
    }


    public void clearForDisconnect() {
        notifiedThisSession.clear();
    }

    @Environment(EnvType.CLIENT)
    private static final class Persisted {
        List<String> seenFeaturedChainIds;
    }
}
