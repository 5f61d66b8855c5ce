/*
 * Client-only screen that draws the ranked ladder from the data held in LeagueDataCache. It shows
 * a title and season status line, a panel with the local player's rank, and a clipped, scrollable
 * list of ladder rows. Each render call reads the cache again, recomputes maxScroll and clamps
 * scrollOffset; the scroll handler also moves scrollOffset within that range. Rank icons and
 * player heads go through static caches that every instance shares: image sizes are cached per
 * texture id, with a sentinel for misses, and skins are cached per UUID, with at most one pending
 * async fetch per UUID.
 */
package com.torrovel.core.league;

import com.torrovel.core.gui.ScreenHelper;
import com.torrovel.core.league.payloads.LadderEntrySyncData;
import com.torrovel.core.league.payloads.PlayerRankedSyncData;
import com.torrovel.core.league.payloads.SeasonSyncData;
import com.torrovel.core.league.payloads.SyncRankedDataPayload;
import com.mojang.authlib.GameProfile;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_742;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drawing is driven only by the cached payload. When it is null, the screen draws just the title
 * and a loading line.
 */
@Environment(EnvType.CLIENT)
public class RankedScreen extends class_437 {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-LEAGUE");
    /**
     * Only updateMaxScroll uses this. HEADER_HEIGHT plus its extra 32 px equals the 112 px where
     * rows start in render (90 + 22) plus render's 10 px bottom margin. Because of that, maxScroll
     * matches the clipped area exactly.
     */
    private static final int HEADER_HEIGHT = 90;
    private static final int LADDER_ENTRY_HEIGHT = 24;
    private static final int LADDER_WIDTH = 400;
    private static final int RANK_ICON_SIZE = 48;
    private static final int PLAYER_HEAD_SIZE = 16;

    /**
     * Cached for textures that are missing or unreadable, because a ConcurrentHashMap cannot hold
     * null values. It is detected by identity (==), so any other empty array would not count as a
     * miss.
     */
    private static final int[] TEXTURE_NOT_FOUND = new int[0];
    private static final Map<class_2960, int[]> TEXTURE_SIZE_CACHE = new ConcurrentHashMap<>();
    /**
     * These are static, so cached skins and pending fetches outlive a single screen and are shared
     * by every instance.
     */
    private static final Map<UUID, class_8685> SKIN_CACHE = new ConcurrentHashMap<>();
    private static final Set<UUID> FETCH_IN_PROGRESS = ConcurrentHashMap.newKeySet();

    /**
     * Clearing FETCH_IN_PROGRESS lets new fetches start. A fetch already running can still write
     * its result into SKIN_CACHE after this returns.
     */
    public static void clearSkinCache() {
        SKIN_CACHE.clear();
        TEXTURE_SIZE_CACHE.clear();
        FETCH_IN_PROGRESS.clear();
    }
    
    /**
     * Scroll offset in pixels, kept within [0, maxScroll] by every code path that writes it.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;
    
    // Rank colors
    private static final int[] RANK_COLORS = {
        0x7F7F7F, // Iron - Gray
        0xCD7F32, // Bronze - Bronze
        0xC0C0C0, // Silver - Silver
        0xFFD700, // Gold - Gold
        0x00CED1, // Platin - Cyan
        0x50C878, // Emerald - Emerald green
        0xB9F2FF, // Diamond - Light blue
        0x9400D3, // Master - Purple
        0xFF4500, // Grandmaster - Orange-red
        0xFFFF00  // Challenger - Yellow
    };
    
    /**
     * These are matched by exact, case-sensitive equality in getRankColor. Index i here lines up
     * with RANK_COLORS[i], so both arrays must keep the same order and length.
     */
    private static final String[] RANK_NAMES = {
        "IRON", "BRONZE", "SILVER", "GOLD", "PLATIN", "EMERALD", "DIAMOND", "MASTER", "GRANDMASTER", "CHALLENGER"
    };
    
    public RankedScreen() {
        super(class_2561.method_43470("Ranked"));
    }
    
    @Override
    protected void method_25426() {
        super.method_25426();

        // Runs on first open and on resize. A smaller screen can shrink maxScroll, so the old
        // offset is clamped again.
        updateMaxScroll();
        scrollOffset = Math.min(scrollOffset, maxScroll);

        this.method_37063(ScreenHelper.createCloseButton(this, this.field_22789));
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // If ScreenHelper reports that the key is the inventory key, the screen closes and the key
        // is consumed. Any other key goes to the superclass handler.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * This is recomputed from init (opening the screen and resizing it) and every frame, so a
     * ladder that arrives while the screen is open can be scrolled. Example:
     * 30 entries * 24 = 720 px, and a height of 400 leaves 400 - 90 - 32 = 278 px, so maxScroll =
     * 442.
     */
    private void updateMaxScroll() {
        SyncRankedDataPayload data = LeagueDataCache.getRankedData();
        if (data == null) {
            maxScroll = 0;
            return;
        }
        
        int ladderHeight = data.ladder().size() * LADDER_ENTRY_HEIGHT;
        int availableHeight = this.field_22790 - HEADER_HEIGHT - 32;
        maxScroll = Math.max(0, ladderHeight - availableHeight);
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Recomputed on every frame because the ladder can arrive or change while the screen is
        // open. The clamp keeps the offset valid if the list gets shorter.
        updateMaxScroll();
        scrollOffset = Math.min(scrollOffset, maxScroll);
        // Background is drawn by the parent render
        super.method_25394(context, mouseX, mouseY, delta);
        
        SyncRankedDataPayload data = LeagueDataCache.getRankedData();
        
        int centerX = this.field_22789 / 2;
        
        // Title
        String title = "Ranked Ladder";
        // A season with an empty name keeps the plain title.
        if (data != null && data.season() != null && !data.season().seasonName().isEmpty()) {
            title = data.season().seasonName() + " - Ranked Ladder";
        }
        context.method_27534(this.field_22793, 
            class_2561.method_43470(title).method_27695(class_124.field_1065, class_124.field_1067), 
            centerX, 6, 0xFFFFFF);
        
        // Season info
        if (data != null && data.season() != null) {
            SeasonSyncData season = data.season();
            class_2561 statusText;
            // Three cases in priority order. An inactive season shows its blocked reason.
            // Otherwise, a non-empty remaining time is shown. Otherwise a plain active label is
            // drawn.
            if (!season.rankedActive()) {
                statusText = class_2561.method_43470(season.blockedReason()).method_27692(class_124.field_1061);
            } else if (!season.timeRemaining().isEmpty()) {
                statusText = class_2561.method_43470("Time remaining: ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(season.timeRemaining()).method_27692(class_124.field_1054));
            } else {
                statusText = class_2561.method_43470("Season Active").method_27692(class_124.field_1060);
            }
            context.method_27534(this.field_22793, statusText, centerX, 17, 0xFFFFFF);
        }
        
        // The early return skips the self panel, the ladder and the scroll bar until data exists.
        // The title was already drawn above.
        if (data == null) {
            context.method_27534(this.field_22793, 
                class_2561.method_43470("Loading...").method_27692(class_124.field_1080), 
                centerX, this.field_22790 / 2, 0xFFFFFF);
            return;
        }
        
        // Self player rank panel
        renderSelfHeader(context, data.self(), data.ladderPosition(), data.totalRankedPlayers(), centerX);
        
        // Ladder
        int ladderStartY = 90;
        int ladderX = centerX - LADDER_WIDTH / 2;
        
        // Ladder header
        context.method_25294(ladderX, ladderStartY - 2, ladderX + LADDER_WIDTH, ladderStartY + 20, 0x60000000);
        context.method_27535(this.field_22793, class_2561.method_43470("Rank").method_27692(class_124.field_1080), 
            ladderX + 10, ladderStartY + 4, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Player").method_27692(class_124.field_1080), 
            ladderX + 60, ladderStartY + 4, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("ELO").method_27692(class_124.field_1080), 
            ladderX + 200, ladderStartY + 4, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Tier").method_27692(class_124.field_1080), 
            ladderX + 270, ladderStartY + 4, 0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("W/L").method_27692(class_124.field_1080), 
            ladderX + 350, ladderStartY + 4, 0xFFFFFF);
        
        // Ladder entries with scissor for scrolling
        int contentStartY = ladderStartY + 22;
        // This is height minus 122. Example: a height of 400 gives 278 px of visible rows,
        // starting at y = 112.
        int contentHeight = this.field_22790 - contentStartY - 10;
        // Everything drawn up to the matching call after the loop is clipped to the visible row
        // area.
        context.method_44379(ladderX, contentStartY, ladderX + LADDER_WIDTH, contentStartY + contentHeight);
        
        List<LadderEntrySyncData> ladder = data.ladder();
        for (int i = 0; i < ladder.size(); i++) {
            // Example: row 5 with contentStartY 112 and scrollOffset 100 lands at 112 + 120 - 100
            // = 132.
            int entryY = contentStartY + i * LADDER_ENTRY_HEIGHT - scrollOffset;
            
            // Only rows that overlap the visible area, with a 10 px margin on each side, are
            // drawn. With long ladders, most rows then skip the skin lookup and text work.
            if (entryY + LADDER_ENTRY_HEIGHT > contentStartY - 10 && entryY < contentStartY + contentHeight + 10) {
                renderLadderEntry(context, ladder.get(i), ladderX, entryY, mouseX, mouseY, data.self().uuid());
            }
        }
        
        context.method_44380();
        
        // Scroll indicator
        if (maxScroll > 0) {
            // The thumb is sized by the fraction of content that is visible. Example:
            // contentHeight 278 and maxScroll 442 give 278 / 720 * 278 = 107 px. At an offset of
            // 221 (half of maxScroll), the thumb sits at 112 + 0.5 * 171, which is y = 197. The
            // maxScroll > 0 guard prevents a division by zero here.
            int scrollBarHeight = (int)((float)contentHeight / (contentHeight + maxScroll) * contentHeight);
            int scrollBarY = contentStartY + (int)((float)scrollOffset / maxScroll * (contentHeight - scrollBarHeight));
            context.method_25294(ladderX + LADDER_WIDTH + 2, scrollBarY, ladderX + LADDER_WIDTH + 6, scrollBarY + scrollBarHeight, 0xFFAAAAAA);
        }
    }
    
    /**
     * Draws a 400 x 55 box from y = 30 to 85, just above the ladder column header at y = 88. It
     * has a rank icon on the left, rank text beside it, the player head and name in the middle,
     * and win/loss stats on the right.
     */
    private void renderSelfHeader(class_332 context, PlayerRankedSyncData self, int ladderPosition, int totalPlayers, int centerX) {
        int headerY = 30;
        int boxWidth = 400;
        int boxX = centerX - boxWidth / 2;
        
        // Background
        int boxHeight = 55;
        context.method_25294(boxX, headerY, boxX + boxWidth, headerY + boxHeight, 0x60000000);

        // Border glow
        context.method_25294(boxX, headerY, boxX + boxWidth, headerY + 2, 0xFFFFD700);
        
        // Rank icon
        int iconX = boxX + 10;
        // Centers the 48 px icon in the 55 px box and shifts it 2 px down: 30 + 3 + 2 = 35.
        int iconY = headerY + (boxHeight - RANK_ICON_SIZE) / 2 + 2;

        // Provisional players always get the placeholder icon. Ranked players get a texture path
        // built from the lower-cased rank name, which must match the file name.
        if (!self.provisional()) {
            // Try to load rank texture
            class_2960 rankTexture = class_2960.method_60655("torrovel", 
                "league/textures/ranks/" + self.rankName().toLowerCase(Locale.ROOT) + ".png");
            
            // A null result means the texture is missing or unreadable, so the colored fallback
            // box is drawn instead. The image's own width and height are passed as the last four
            // arguments, so the draw does not depend on a fixed texture size.
            int[] texSize = getTextureDimensions(rankTexture);
            if (texSize != null) {
                context.method_25293(rankTexture, iconX, iconY, RANK_ICON_SIZE, RANK_ICON_SIZE, 
                    0.0F, 0.0F, texSize[0], texSize[1], texSize[0], texSize[1]);
            } else {
                // Fallback: colored box with rank initial
                int rankColor = getRankColor(self.rankName());
                context.method_25294(iconX, iconY, iconX + RANK_ICON_SIZE, iconY + RANK_ICON_SIZE, 0xFF000000 | rankColor);
                context.method_25294(iconX + 2, iconY + 2, iconX + RANK_ICON_SIZE - 2, iconY + RANK_ICON_SIZE - 2, 0x40000000);
                // The fallback label is the first character of rankName exactly as sent, with no
                // case change.
                String initial = self.rankName().substring(0, 1);
                int textWidth = this.field_22793.method_1727(initial);
                context.method_27535(this.field_22793, 
                    class_2561.method_43470(initial).method_27692(class_124.field_1067),
                    iconX + (RANK_ICON_SIZE - textWidth) / 2, iconY + 20, 0xFFFFFF);
            }
        } else {
            // Provisional - show "?" 
            context.method_25294(iconX, iconY, iconX + RANK_ICON_SIZE, iconY + RANK_ICON_SIZE, 0xFF444444);
            context.method_25294(iconX + 2, iconY + 2, iconX + RANK_ICON_SIZE - 2, iconY + RANK_ICON_SIZE - 2, 0x40000000);
            context.method_27535(this.field_22793, class_2561.method_43470("?").method_27692(class_124.field_1080),
                iconX + (RANK_ICON_SIZE - this.field_22793.method_1727("?")) / 2, iconY + 20, 0xFFFFFF);
        }

        // Rank name and ELO
        int infoX = iconX + RANK_ICON_SIZE + 12;
        int infoY = headerY + 10;
        int lineHeight = 12;
        
        // Provisional players see their placement progress out of a fixed 5, plus their ranked
        // on/off flag. Ranked players see their tier, ELO and ladder position.
        if (self.provisional()) {
            context.method_27535(this.field_22793, class_2561.method_43470("Unranked").method_27692(class_124.field_1080),
                infoX, infoY, 0xFFFFFF);
            infoY += lineHeight;
            context.method_27535(this.field_22793, 
                class_2561.method_43470("Placements: " + self.placementsCompleted() + "/5").method_27692(class_124.field_1054),
                infoX, infoY, 0xFFFFFF);
            infoY += lineHeight;
            context.method_27535(this.field_22793,
                class_2561.method_43470("Ranked: ").method_27692(class_124.field_1080)
                    .method_10852(self.rankedEnabled() ? class_2561.method_43470("ON").method_27692(class_124.field_1060) 
                                                 : class_2561.method_43470("OFF").method_27692(class_124.field_1061)),
                infoX, infoY, 0xFFFFFF);
        } else {
            int rankColor = getRankColor(self.rankName());
            context.method_27535(this.field_22793, 
                class_2561.method_43470(getRankDisplayName(self.rankName())).method_54663(rankColor),
                infoX, infoY, 0xFFFFFF);
            
            infoY += lineHeight;
            context.method_27535(this.field_22793,
                class_2561.method_43470(self.elo() + " ELO").method_27692(class_124.field_1054),
                infoX, infoY, 0xFFFFFF);
            
            infoY += lineHeight;
            // A position of zero or less is taken to mean the player is not listed. Example:
            // position 12 of 340 reads "#12 of 340".
            String positionText = ladderPosition > 0 ? "#" + ladderPosition + " of " + totalPlayers : "Not on ladder";
            context.method_27535(this.field_22793, class_2561.method_43470(positionText).method_27692(class_124.field_1075),
                infoX, infoY, 0xFFFFFF);
        }
        
        // Player name and stats
        int headSize = 24;
        int headX = boxX + 180;
        // Centers the 24 px head vertically: 30 + (55 - 24) / 2 = 45. The name then sits at 45 +
        // (24 - 8) / 2 = 53.
        int headY = headerY + (boxHeight - headSize) / 2;
        
        // Player head, plain square if the UUID is invalid
        try {
            // UUID.fromString throws IllegalArgumentException on a malformed string. That case is
            // caught below and a plain square is drawn instead of a head.
            UUID selfUuid = UUID.fromString(self.uuid());
            drawPlayerHead(context, selfUuid, self.name(), headX, headY, headSize);
        } catch (IllegalArgumentException e) {
            context.method_25294(headX, headY, headX + headSize, headY + headSize, 0xFF555555);
        }
        
        // Player name
        int nameX = headX + headSize + 8;
        int nameY = headY + (headSize - 8) / 2;
        context.method_27535(this.field_22793, 
            class_2561.method_43470(self.name()).method_27695(class_124.field_1068, class_124.field_1067),
            nameX, nameY, 0xFFFFFF);
        
        // W/L stats
        int statsX = boxX + boxWidth - 80;
        int statsY = headerY + 10;
        context.method_27535(this.field_22793,
            class_2561.method_43470("W: ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(String.valueOf(self.wins())).method_27692(class_124.field_1060)),
            statsX, statsY, 0xFFFFFF);
        statsY += lineHeight;
        context.method_27535(this.field_22793,
            class_2561.method_43470("L: ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(String.valueOf(self.losses())).method_27692(class_124.field_1061)),
            statsX, statsY, 0xFFFFFF);
        statsY += lineHeight;
        // The guard avoids dividing by zero. Example: 7 wins out of 10 matches formats as "70%",
        // rounded with no decimals.
        if (self.totalMatches() > 0) {
            double winRate = (double) self.wins() / self.totalMatches() * 100;
            context.method_27535(this.field_22793,
                class_2561.method_43470(String.format("%.0f%%", winRate)).method_27692(class_124.field_1054),
                statsX, statsY, 0xFFFFFF);
        }
    }
    
    private void renderLadderEntry(class_332 context, LadderEntrySyncData entry, int x, int y, int mouseX, int mouseY, String selfUuid) {
        // The row UUID is compared as a string against the local player's UUID string, so both
        // must use the same textual form.
        boolean isSelf = entry.uuid().equals(selfUuid);
        boolean hovered = mouseX >= x && mouseX < x + LADDER_WIDTH && mouseY >= y && mouseY < y + LADDER_ENTRY_HEIGHT;
        
        // Background
        int bgColor;
        // The self highlight wins over hover. Other rows alternate shading by the even or odd
        // ladder position, not by list index.
        if (isSelf) {
            bgColor = 0x40FFD700; // Highlight self
        } else if (hovered) {
            bgColor = 0x30FFFFFF;
        } else {
            bgColor = entry.position() % 2 == 0 ? 0x20FFFFFF : 0x10FFFFFF;
        }
        context.method_25294(x, y, x + LADDER_WIDTH, y + LADDER_ENTRY_HEIGHT, bgColor);
        
        // Position
        class_124 posFormat = class_124.field_1080;
        // Positions 1 to 3 each get their own format, and the ternary below adds an extra format
        // to them. Lower positions keep the default format.
        if (entry.position() == 1) posFormat = class_124.field_1065;
        else if (entry.position() == 2) posFormat = class_124.field_1068;
        else if (entry.position() == 3) posFormat = class_124.field_1061;
        
        context.method_27535(this.field_22793, 
            entry.position() <= 3 ? class_2561.method_43470("#" + entry.position()).method_27695(posFormat, class_124.field_1067)
                : class_2561.method_43470("#" + entry.position()).method_27692(posFormat),
            x + 10, y + 8, 0xFFFFFF);
        
        // Player head
        try {
            // Unlike the self panel, a row with a malformed UUID gets no head or placeholder at
            // all, only a blank slot.
            UUID playerUuid = UUID.fromString(entry.uuid());
            int headY = y + 4;
            drawPlayerHead(context, playerUuid, entry.name(), x + 40, headY, PLAYER_HEAD_SIZE);
        } catch (IllegalArgumentException ignored) {}
        
        // Online indicator and name
        String onlineIndicator = entry.online() ? "\u25cf " : "\u25cb ";
        class_124 indicatorColor = entry.online() ? class_124.field_1060 : class_124.field_1080;
        class_124 nameFormat = isSelf ? class_124.field_1075 : class_124.field_1068;
        
        context.method_27535(this.field_22793,
            class_2561.method_43470(onlineIndicator).method_27692(indicatorColor)
                .method_10852(class_2561.method_43470(entry.name()).method_27692(nameFormat)),
            x + 60, y + 8, 0xFFFFFF);
        
        // ELO
        context.method_27535(this.field_22793, 
            class_2561.method_43470(String.valueOf(entry.elo())).method_27692(class_124.field_1054),
            x + 200, y + 8, 0xFFFFFF);
        
        // Rank tier
        int rankColor = getRankColor(entry.rankName());
        context.method_27535(this.field_22793, 
            class_2561.method_43470(getRankDisplayName(entry.rankName())).method_54663(rankColor),
            x + 270, y + 8, 0xFFFFFF);
        
        // W/L
        context.method_27535(this.field_22793,
            class_2561.method_43470(entry.wins() + "/" + entry.losses()).method_27692(class_124.field_1080),
            x + 350, y + 8, 0xFFFFFF);
    }
    
    /**
     * A linear lookup by name. An unknown or null rankName falls through to the gray default,
     * since equals against null is false.
     */
    private int getRankColor(String rankName) {
        for (int i = 0; i < RANK_NAMES.length; i++) {
            if (RANK_NAMES[i].equals(rankName)) {
                return RANK_COLORS[i];
            }
        }
        return 0xAAAAAA;
    }
    
    /**
     * Keeps the first character and lower-cases the rest, so "GRANDMASTER" becomes "Grandmaster".
     * A null or empty name gives "Unknown".
     */
    private String getRankDisplayName(String rankName) {
        if (rankName == null || rankName.isEmpty()) return "Unknown";
        return rankName.charAt(0) + rankName.substring(1).toLowerCase();
    }
    
    /**
     * Tries three sources in order: the static skin cache, then a player found by UUID in the
     * client's current world field, then an async fetch. A fetched result becomes visible on a
     * later frame through the cache.
     */
    private class_8685 getPlayerSkin(UUID uuid, String name) {
        class_8685 cached = SKIN_CACHE.get(uuid);
        if (cached != null) return cached;

        class_310 client = class_310.method_1551();
        // The lookup by UUID is only tried while that client field is set. Only players that are
        // class_742 instances give textures here, and those are cached straight away.
        if (client.field_1687 != null) {
            class_1657 onlinePlayer = client.field_1687.method_18470(uuid);
            if (onlinePlayer instanceof class_742 clientPlayer) {
                class_8685 textures = clientPlayer.method_52814();
                SKIN_CACHE.put(uuid, textures);
                return textures;
            }
        }

        // Fetch asynchronously once; until then the provider's default skin is returned
        if (FETCH_IN_PROGRESS.add(uuid)) {
            GameProfile profile = new GameProfile(uuid, name);
            client.method_1582().method_52863(profile).whenComplete((fetchedTextures, throwable) -> {
                if (fetchedTextures != null) {
                    SKIN_CACHE.put(uuid, fetchedTextures);
                }
                // The UUID is removed on success, null or failure alike. A null result is not
                // cached, so a later frame can start another fetch.
                FETCH_IN_PROGRESS.remove(uuid);
            });
        }

        GameProfile profile = new GameProfile(uuid, name);
        return client.method_1582().method_52862(profile);
    }

    private void drawPlayerHead(class_332 context, UUID uuid, String name, int x, int y, int size) {
        class_8685 skin = getPlayerSkin(uuid, name);
        // A skin object without the component checked here gets the same gray square as a missing
        // skin. It is labeled with the upper-cased first letter of the name, if a name exists.
        if (skin != null && skin.comp_1626() != null) {
            class_7532.method_52722(context, skin, x, y, size);
        } else {
            context.method_25294(x, y, x + size, y + size, 0xFF555555);
            if (name != null && !name.isEmpty()) {
                String initial = name.substring(0, 1).toUpperCase();
                int textX = x + (size - this.field_22793.method_1727(initial)) / 2;
                int textY = y + (size - 8) / 2;
                context.method_51433(this.field_22793, initial, textX, textY, -1, false);
            }
        }
    }
    
    /**
     * Caches the result per texture id. A resource that is missing, or that fails to open or
     * decode, stores the sentinel, so later frames return null without touching the resource
     * manager again.
     */
    private int[] getTextureDimensions(class_2960 texture) {
        int[] cached = TEXTURE_SIZE_CACHE.get(texture);
        if (cached != null) {
            return cached == TEXTURE_NOT_FOUND ? null : cached;
        }
        
        class_3300 resourceManager = class_310.method_1551().method_1478();
        Optional<class_3298> resourceOpt = resourceManager.method_14486(texture);
        if (resourceOpt.isEmpty()) {
            TEXTURE_SIZE_CACHE.put(texture, TEXTURE_NOT_FOUND);
            return null;
        }
        
        try (InputStream inputStream = resourceOpt.get().method_14482()) {
            class_1011 image = class_1011.method_4309(inputStream);
            // Only the width and height are kept. The decoded image is closed once they are read.
            int[] dimensions = new int[]{image.method_4307(), image.method_4323()};
            image.close();
            TEXTURE_SIZE_CACHE.put(texture, dimensions);
            return dimensions;
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace. The failure is then
            // cached like a missing resource.
            LOGGER.warn("Failed to read texture dimensions for {}: {}", texture, e.getMessage());
            TEXTURE_SIZE_CACHE.put(texture, TEXTURE_NOT_FOUND);
            return null;
        }
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each unit of vertical scroll moves 20 px, and a positive amount lowers the offset.
        // Example: an amount of 1.0 at offset 30 gives 10, and a second step gives 0 after the
        // clamp. The event is always consumed.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(verticalAmount * 20)));
        return true;
    }
    
    @Override
    public boolean method_25421() {
        // Returns a constant false without consulting any state.
        return false;
    }
}
