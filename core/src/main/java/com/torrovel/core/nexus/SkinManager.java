/*
 * Turns skin filenames into registered texture identifiers, loading PNGs from a skins folder under
 * the config directory and falling back to the default wide or slim player texture. A
 * ConcurrentHashMap shared by all methods maps each filename to the identifier it was registered
 * under. Skins pushed by the server arrive as base64 and are written to that folder. Legacy 64x32
 * images are widened to 64x64 before upload, and the texture work runs on the client thread.
 * Clearing removes map entries at once and queues the texture release, and for a single skin the
 * file delete, on the client thread.
 */
package com.torrovel.core.nexus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class SkinManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-NEXUS");
    /**
     * Keyed by the filename as given; a key may be present before its texture is uploaded, because
     * loading reserves the identifier first.
     */
    private static final Map<String, class_2960> textureCache = new ConcurrentHashMap<>();

    private static final class_2960 STEVE_TEXTURE = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");
    private static final class_2960 ALEX_TEXTURE = class_2960.method_60655("minecraft", "textures/entity/player/slim/alex.png");

    private SkinManager() {}

    /**
     * Resolve and validate a skin filename against the skin cache directory.
     * Rejects filenames that resolve outside the cache directory.
     * @return The resolved path, or null if the filename is unsafe.
     */
    private static Path safeSkinPath(String filename) {
        Path cacheDir = getSkinCacheDir().toAbsolutePath().normalize();
        // Normalizing both paths turns a name such as "../x.png" into a path outside cacheDir,
        // which the prefix check then rejects.
        Path resolved = cacheDir.resolve(filename).toAbsolutePath().normalize();
        if (!resolved.startsWith(cacheDir)) {
            LOGGER.warn("Rejected skin filename with path traversal: {}", filename);
            return null;
        }
        return resolved;
    }

    public static Path getSkinCacheDir() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve("torrovel_nexus").resolve("skins");
        // The folder is created on every call; a failure is only logged and the path is still
        // returned.
        try { Files.createDirectories(configDir); } catch (IOException e) { LOGGER.error("Failed to create skin cache directory", e); }
        return configDir;
    }

    public static class_2960 getSkin(String filename, boolean slim) {
        // An empty name, a rejected path, a missing file or a failed load all give the default
        // texture chosen by the slim flag.
        if (filename == null || filename.isEmpty()) return slim ? ALEX_TEXTURE : STEVE_TEXTURE;
        class_2960 cached = textureCache.get(filename);
        if (cached != null) return cached;
        Path skinFile = safeSkinPath(filename);
        if (skinFile == null) return slim ? ALEX_TEXTURE : STEVE_TEXTURE;
        if (Files.exists(skinFile)) {
            // The identifier returned here may not be usable yet if the load was queued from
            // another thread.
            class_2960 loaded = loadAndRegisterTexture(filename, skinFile.toFile());
            if (loaded != null) return loaded;
        }
        return slim ? ALEX_TEXTURE : STEVE_TEXTURE;
    }

    public static void receiveSkinFromServer(String filename, String base64Data) {
        if (filename == null || filename.isEmpty() || base64Data == null || base64Data.isEmpty()) { LOGGER.debug("Server sent empty skin data for: {}", filename); return; }
        // The path is checked on the calling thread, so an unsafe name is dropped before any work
        // is queued.
        Path safePath = safeSkinPath(filename);
        if (safePath == null) return;
        LOGGER.debug("Receiving skin from server: {}", filename);
        class_310 client = class_310.method_1551();
        if (client == null) return;
        client.execute(() -> {
            try {
                // Decoding, writing and uploading run on the client thread; bad base64 or an
                // unreadable image ends in the catch below, which only logs.
                byte[] skinBytes = Base64.getDecoder().decode(base64Data);
                if (skinBytes.length == 0) return;
                Path skinFile = safePath;
                Files.createDirectories(skinFile.getParent());
                Files.write(skinFile, skinBytes);
                class_1011 image = class_1011.method_4309(new ByteArrayInputStream(skinBytes));
                if (image == null) { LOGGER.warn("Failed to decode skin image for: {}", filename); return; }
                // A 64-wide, 32-tall image is converted; every other size is uploaded as it is.
                if (image.method_4307() == 64 && image.method_4323() == 32) { image = convertLegacySkin(image); LOGGER.debug("Converted legacy 64x32 skin to 64x64: {}", filename); }
                // Separators and other characters an identifier path can't hold become "_", so the
                // texture path is a single lower-case segment under "skin/".
                String safeKey = filename.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
                class_2960 textureId = class_2960.method_60655("torrovel-nexus", "skin/" + safeKey);
                final var finalImage = image;
                class_1043 texture;
                // If the texture cannot be built, the image is closed here so its native memory is
                // freed before the exception reaches the outer handler.
                try { texture = new class_1043(finalImage); } catch (Exception texEx) { finalImage.close(); throw texEx; }
                // Registering under an identifier that already exists replaces the earlier
                // texture.
                client.method_1531().method_4616(textureId, texture);
                class_2960 oldId = textureCache.put(filename, textureId);
                // An earlier identifier that differs from the new one is released.
                if (oldId != null && !oldId.equals(textureId)) client.method_1531().method_4615(oldId);
                LOGGER.debug("Registered pushed skin: {}", filename);
            } catch (Exception e) { LOGGER.error("Failed to process pushed skin: {}", e.getMessage()); }
        });
    }

    private static class_2960 loadAndRegisterTexture(String filename, File file) {
        class_2960 existing = textureCache.get(filename);
        if (existing != null) return existing;
        class_310 client = class_310.method_1551();
        if (client == null) return null;
        try {
            String safeKey = filename.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
            class_2960 id = class_2960.method_60655("torrovel-nexus", "skin/" + safeKey);
            // putIfAbsent reserves the identifier before loading, so when two threads race, both
            // return the same identifier and only one of them loads.
            class_2960 race = textureCache.putIfAbsent(filename, id);
            if (race != null) return race;
            Runnable loadTask = () -> {
                try (FileInputStream in = new FileInputStream(file)) {
                    class_1011 image = class_1011.method_4309(in);
                    if (image != null) {
                        if (image.method_4307() == 64 && image.method_4323() == 32) { image = convertLegacySkin(image); LOGGER.debug("Converted legacy 64x32 skin to 64x64: {}", filename); }
                        final var finalImage = image;
                        class_1043 texture;
                        try { texture = new class_1043(finalImage); } catch (Exception texEx) { finalImage.close(); throw texEx; }
                        client.method_1531().method_4616(id, texture);
                        LOGGER.debug("Loaded cached texture: {}", filename);
                    } else {
                        // On a failed decode or load the reservation is removed, so the next
                        // getSkin call tries the file again.
                        textureCache.remove(filename);
                    }
                } catch (Exception e) { textureCache.remove(filename); LOGGER.debug("Failed to load texture: {}", e.getMessage()); }
            };
            // The load runs at once on the client thread and is queued otherwise; either way the
            // identifier is returned right away.
            if (client.method_18854()) loadTask.run(); else client.execute(loadTask);
            return id;
        } catch (Exception e) { LOGGER.debug("Failed to create texture identifier: {}", e.getMessage()); return null; }
    }

    public static void clearSkinCache(String filename) {
        if (filename == null || filename.isEmpty()) return;
        // The map entry is removed at once, so a getSkin call from now on misses it even before
        // the queued release runs.
        class_2960 oldId = textureCache.remove(filename);
        class_310 client = class_310.method_1551();
        if (client != null) client.execute(() -> {
            if (oldId != null) client.method_1531().method_4615(oldId);
            try {
                Path skinFile = safeSkinPath(filename);
                if (skinFile == null) return;
                Files.deleteIfExists(skinFile);
            } catch (IOException e) { LOGGER.debug("Failed to delete cached skin file: {}", e.getMessage()); }
        });
    }

    public static void clearAllCaches() {
        // The copy is taken before clearing so the identifiers can still be released after the map
        // is emptied.
        Map<String, class_2960> snapshot = new ConcurrentHashMap<>(textureCache);
        textureCache.clear();
        class_310 client = class_310.method_1551();
        // Without a client the map is emptied but no texture is released.
        if (client == null) return;
        for (class_2960 id : snapshot.values()) {
            client.execute(() -> client.method_1531().method_4615(id));
        }
    }

    private static class_1011 convertLegacySkin(class_1011 oldSkin) {
        // The top 32 rows are copied as they are; the new lower half is then filled from the leg
        // and arm strips of the old image.
        class_1011 newSkin = new class_1011(64, 64, true);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 64; x++) newSkin.method_4305(x, y, oldSkin.method_4315(x, y));
        // Leg strips at (0..15, 16..31) are copied unchanged to the same layout 16 to the right
        // and 32 down: 4x4 top faces first, then the 4x12 sides.
        copyRegion(oldSkin, newSkin, 0, 16, 16, 48, 4, 4);
        copyRegion(oldSkin, newSkin, 4, 16, 20, 48, 4, 4);
        copyRegion(oldSkin, newSkin, 8, 16, 24, 48, 4, 4);
        copyRegion(oldSkin, newSkin, 12, 16, 28, 48, 4, 4);
        copyRegion(oldSkin, newSkin, 4, 20, 20, 52, 4, 12);
        copyRegion(oldSkin, newSkin, 8, 20, 24, 52, 4, 12);
        copyRegion(oldSkin, newSkin, 0, 20, 16, 52, 4, 12);
        copyRegion(oldSkin, newSkin, 12, 20, 28, 52, 4, 12);
        // Arm strips at (40..55, 16..31) are copied unchanged to 8 to the left and 32 down.
        copyRegion(oldSkin, newSkin, 40, 16, 32, 48, 4, 4);
        copyRegion(oldSkin, newSkin, 44, 16, 36, 48, 4, 4);
        copyRegion(oldSkin, newSkin, 48, 16, 40, 48, 4, 4);
        copyRegion(oldSkin, newSkin, 52, 16, 44, 48, 4, 4);
        copyRegion(oldSkin, newSkin, 44, 20, 36, 52, 4, 12);
        copyRegion(oldSkin, newSkin, 48, 20, 40, 52, 4, 12);
        copyRegion(oldSkin, newSkin, 40, 20, 32, 52, 4, 12);
        copyRegion(oldSkin, newSkin, 52, 20, 44, 52, 4, 12);
        // The old image is closed here, so callers must use only the returned image afterwards.
        oldSkin.close();
        return newSkin;
    }

    private static void copyRegion(class_1011 src, class_1011 dst, int srcX, int srcY, int dstX, int dstY, int width, int height) {
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            // Source pixels outside the old image are skipped, leaving those destination pixels as
            // they were.
            if (srcX + x < src.method_4307() && srcY + y < src.method_4323()) dst.method_4305(dstX + x, dstY + y, src.method_4315(srcX + x, srcY + y));
        }
    }
}
