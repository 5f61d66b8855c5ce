/*
 * Keeps a local folder of .opus tracks in step with a list published at a base URL, and answers
 * which track ids can be played. syncTracks runs on a background thread: it fetches the list,
 * downloads files missing locally, deletes local files the list no longer names, then rebuilds the
 * set of available ids from disk. isAvailable and getTrackPath serve the client thread from that
 * concurrent set and a fixed directory, an id being a file name minus its .opus suffix.
 */
package com.torrovel.core.aurafarm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class TrackManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-AURAFARM");
    /**
     * Can be overridden with the torrovel.tracks.url system property; list names are appended
     * directly, so the value must end with a slash.
     */
    private static final String BASE_URL = System.getProperty("torrovel.tracks.url", "https://tracks.example/downloads/battletracks/");
    private static final String TRACKS_LIST = "_tracks.txt";
    private static final Path TRACKS_DIR = FabricLoader.getInstance().getConfigDir().resolve("torrovel_aurafarm/tracks");
    private static final int CONNECT_TIMEOUT = 10_000;
    private static final int READ_TIMEOUT = 30_000;

    /**
     * Concurrent because syncTracks fills it on a pool thread while the client thread reads it.
     */
    private static final Set<String> availableTracks = ConcurrentHashMap.newKeySet();

    /**
     * Fetch remote track list and sync local tracks (download new, delete stale).
     */
    public static void syncTracks() {
        // runAsync without an executor uses the common fork-join pool, so this returns at once and
        // tracks become available as the sync proceeds.
        CompletableFuture.runAsync(() -> {
            try {
                Files.createDirectories(TRACKS_DIR);
            } catch (IOException e) {
                LOGGER.warn("Failed to create tracks directory", e);
                return;
            }

            List<String> remoteFiles = downloadTrackList();
            // A null list means the fetch failed, so no local file is touched; an empty list from
            // a successful fetch marks every local track stale.
            if (remoteFiles == null) return;

            Set<String> remoteSet = new HashSet<>(remoteFiles);
            Set<String> localFiles = scanLocalTracks();

            // Download new tracks
            List<String> toDownload = new ArrayList<>();
            for (String file : remoteFiles) {
                if (!localFiles.contains(file)) {
                    toDownload.add(file);
                }
            }

            // Delete local tracks not in remote list
            List<String> toDelete = new ArrayList<>();
            for (String file : localFiles) {
                if (!remoteSet.contains(file)) {
                    toDelete.add(file);
                }
            }

            LOGGER.info("Track sync: {} to download, {} to delete", toDownload.size(), toDelete.size());

            for (String file : toDownload) {
                if (downloadTrack(file)) {
                    // Every name here ends in .opus, since remote names are validated and the
                    // local scan matches *.opus, so dropping five characters gives the id:
                    // song.opus becomes song.
                    availableTracks.add(file.substring(0, file.length() - 5)); // strip .opus
                    LOGGER.info("Downloaded: {}", file);
                }
            }

            for (String file : toDelete) {
                try {
                    Files.deleteIfExists(TRACKS_DIR.resolve(file));
                    availableTracks.remove(file.substring(0, file.length() - 5));
                    LOGGER.info("Deleted stale track: {}", file);
                } catch (IOException e) {
                    LOGGER.warn("Failed to delete stale track: {}", file, e);
                }
            }

            // Rebuild available set from local disk
            Set<String> rebuilt = new HashSet<>();
            for (String file : scanLocalTracks()) {
                rebuilt.add(file.substring(0, file.length() - 5));
            }
            // retainAll then addAll, rather than clear then add, so readers on other threads never
            // see the set emptied mid-rebuild.
            availableTracks.retainAll(rebuilt);
            availableTracks.addAll(rebuilt);

            LOGGER.info("Track sync complete, {} tracks available", availableTracks.size());
        });
    }

    /**
     * Check if a track file is available locally. trackId is the track name without extension.
     */
    public static boolean isAvailable(String trackId) {
        return availableTracks.contains(trackId);
    }

    /**
     * Get the local file path for a track. trackId is the track name without extension.
     */
    public static Path getTrackPath(String trackId) {
        return TRACKS_DIR.resolve(trackId + ".opus");
    }

    /**
     * Returns null on a non-200 status or I/O error, distinct from an empty list; blank lines are
     * skipped and names failing isValidFilename are logged and dropped.
     */
    private static List<String> downloadTrackList() {
        try {
            HttpURLConnection conn = openConnection(BASE_URL + TRACKS_LIST);
            try {
                int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    LOGGER.warn("Failed to download tracks.txt, HTTP {}", status);
                    return null;
                }
                List<String> files = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.isEmpty()) continue;
                        if (!isValidFilename(line)) {
                            LOGGER.warn("Skipping invalid filename in tracks.txt: {}", line);
                            continue;
                        }
                        files.add(line);
                    }
                }
                return files;
            } finally {
                // Releases the connection on every path, including the early return on a bad
                // status.
                conn.disconnect();
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to download tracks.txt", e);
            return null;
        }
    }

    private static boolean downloadTrack(String filename) {
        try {
            HttpURLConnection conn = openConnection(BASE_URL + filename);
            try {
                int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    LOGGER.warn("Failed to download {}, HTTP {}", filename, status);
                    return false;
                }
                try (InputStream in = conn.getInputStream()) {
                    // The body goes to a .part file and is moved into place only when complete, so
                    // scanLocalTracks, matching only *.opus, never counts a partial download.
                    Path part = TRACKS_DIR.resolve(filename + ".part");
                    Files.copy(in, part, StandardCopyOption.REPLACE_EXISTING);
                    Files.move(part, TRACKS_DIR.resolve(filename), StandardCopyOption.REPLACE_EXISTING);
                }
                return true;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to download {}", filename, e);
            return false;
        }
    }

    /**
     * URI.create signals malformed text with IllegalArgumentException; rewrapping it as
     * IOException lets callers handle bad URLs in the same catch as network errors.
     */
    private static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) URI.create(url).toURL().openConnection();
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid URL: " + url, e);
        }
        // Milliseconds: 10 s to connect and 30 s between reads, so a stalled server ends with an
        // IOException instead of holding the pool thread indefinitely.
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestMethod("GET");
        return conn;
    }

    private static Set<String> scanLocalTracks() {
        Set<String> files = new HashSet<>();
        // A missing directory yields an empty set; on a scan error the names collected so far are
        // returned.
        if (!Files.isDirectory(TRACKS_DIR)) return files;
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(TRACKS_DIR, "*.opus")) {
            for (Path path : stream) {
                files.add(path.getFileName().toString());
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to scan local tracks directory", e);
        }
        return files;
    }

    /**
     * Names are resolved against TRACKS_DIR and appended to BASE_URL, so separators and ".." are
     * refused to keep each a plain file name in that directory; any name with two dots in a row is
     * rejected as well.
     */
    private static boolean isValidFilename(String name) {
        if (!name.endsWith(".opus")) return false;
        if (name.contains("/") || name.contains("\\")) return false;
        if (name.contains("..")) return false;
        return true;
    }
}
