package com.torrovel.core.chat.render;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

/**
 * Renders a player head used next to chat lines. Lookup order:
 *
 * <ol>
 *   <li><b>Tab-list skin</b> -- the sender's tab-list entry, looked up by
 *       UUID and then by name, resolved via
 *       {@link class_640#method_52810()} and drawn with
 *       {@link class_7532#method_52722}.</li>
 *   <li><b>Cached skin by UUID</b> -- fallback filled asynchronously by
 *       {@link #primeSkin}.</li>
 * </ol>
 *
 * <p>The cache is cleared on disconnect.
 */
@Environment(EnvType.CLIENT)
public final class PlayerHeadRenderer {

    /**
     * Concurrent maps are used because skin lookups can complete on a thread other than the render
     * thread.
     */
    private static final Map<UUID, class_8685> SKIN_CACHE = new ConcurrentHashMap<>();
    /**
     * Holds UUIDs with a lookup in flight. Every exit path must remove its UUID, or that player is
     * never fetched again until disconnect.
     */
    private static final Set<UUID> FETCHING = ConcurrentHashMap.newKeySet();

    static {
        // Cleared on disconnect so skins and pending marks do not carry over to the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            SKIN_CACHE.clear();
            FETCHING.clear();
        });
    }

    private PlayerHeadRenderer() {}

    /**
     * Starts an asynchronous skin lookup for the given player and stores the
     * result in the UUID-keyed cache when it is a real skin.
     *
     * <p>The profile is taken from the tab-list entry (by UUID, then by name);
     * nothing happens when no entry is found or a lookup is already running.
     */
    public static void primeSkin(String name, UUID uuid) {
        if (uuid == null) return;
        if (SKIN_CACHE.containsKey(uuid)) return;
        // add returns false if a lookup is already running, which makes this the single claim for
        // the UUID.
        if (!FETCHING.add(uuid)) return;
        try {
            class_310 client = class_310.method_1551();
            if (client.method_1562() == null) { FETCHING.remove(uuid); return; }
            class_640 entry = client.method_1562().method_2871(uuid);
            if (entry == null && name != null) entry = client.method_1562().method_2874(name);
            if (entry == null) { FETCHING.remove(uuid); return; }
            GameProfile signedProfile = entry.method_2966();
            client.method_1582().method_52863(signedProfile)
                    .thenAccept(skin -> {
                        // Only real skins are cached. Otherwise the claim is released and a later
                        // primeSkin call retries.
                        if (isRealSkin(skin)) SKIN_CACHE.put(uuid, skin);
                        FETCHING.remove(uuid);
                    })
                    .exceptionally(e -> { FETCHING.remove(uuid); return null; });
        } catch (Throwable t) {
            // A synchronous failure releases the claim, so a later call can try again.
            FETCHING.remove(uuid);
        }
    }

    /**
     * A {@link class_8685} is "real" iff its
     * {@link class_8685#comp_1911()} is non-null and non-empty.
     */
    private static boolean isRealSkin(class_8685 skin) {
        if (skin == null) return false;
        try {
            return skin.comp_1911() != null && !skin.comp_1911().isEmpty();
        } catch (Throwable t) {
            // Defensive: if the record's accessor throws, conservatively reject.
            return false;
        }
    }

    public static void draw(class_332 ctx, String playerName, UUID uuid, int x, int y, int size) {
        class_310 client = class_310.method_1551();
        // Primary: resolve skin directly from the sender's tab-list entry
        // by UUID.
        class_8685 skin = null;
        // The tab-list entry is checked on every draw, so a current skin takes precedence over a
        // cached one.
        if (uuid != null && client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(uuid);
            if (entry != null) {
                try {
                    class_8685 s = entry.method_52810();
                    if (isRealSkin(s)) skin = s;
                } catch (Throwable ignored) {
                    // defensive -- entry in an odd state, fall through
                }
            }
        }
        // Secondary: name-keyed tab-list lookup (handles case where the caller
        // only has a name, or uuid didn't match for some reason).
        if (skin == null && playerName != null && client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2874(playerName);
            if (entry != null) {
                try {
                    class_8685 s = entry.method_52810();
                    if (isRealSkin(s)) skin = s;
                } catch (Throwable ignored) {}
            }
        }
        // Tertiary: uuid-keyed SKIN_CACHE populated by primeSkin().
        if (skin == null && uuid != null) {
            skin = SKIN_CACHE.get(uuid);
        }
        if (skin != null) {
            // Nothing is drawn without a real skin, while the caller still reserves the head
            // column.
            class_7532.method_52722(ctx, skin, x, y, size);
        }
        // No default-head fallback: nothing is drawn when no real skin was found.
    }
}
