/*
 * Renders the hub's ranked tab from the cached ranked payload: a season status line, a card for
 * the local player, a column header row and a scrollable list of ladder rows. render recomputes
 * the layout each frame and stores the list bounds and maxScrollPx in fields; mouseScrolled and
 * maxScroll read these later, so scroll limits follow the last rendered frame. When nothing is
 * cached, fetchData passes "ranked" to method_45730 on the client's field_1724.field_3944, and
 * render shows a loading message. Rank icon sizes and player skins are kept in static maps shared
 * by every instance, and a set stops a second skin fetch for the same player.
 */
package com.torrovel.core.hub.tabs;

import com.torrovel.core.hub.HubColors;
import com.torrovel.core.hub.HubTabId;
import com.torrovel.core.league.LeagueDataCache;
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
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_742;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

/**
 * Hub tab showing the ranked ladder — self header (with rank icon + player head) and a
 * scrollable ladder below.
 *
 * <h2>Data source</h2>
 * <ul>
 *   <li>{@link LeagueDataCache#getRankedData()} — {@link SyncRankedDataPayload}</li>
 *   <li>{@link SyncRankedDataPayload#self()} — self header data</li>
 *   <li>{@link SyncRankedDataPayload#ladder()} — ladder entries</li>
 * </ul>
 *
 * <h2>Layout</h2>
 * <ul>
 *   <li>Self header card: rank icon (40px) + player info | player head + name + stats</li>
 *   <li>Ladder rows: LADDER_ROW_H=22, scrolled below header</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class RankedHubTab extends AbstractHubTab {

  /**
   * Row count times this gives the content height used for scroll limits; for example, 30 rows
   * give 660 px.
   */
  private static final int LADDER_ROW_H = 22;
  private static final int RANK_ICON_SIZE = 40;
  private static final int PLAYER_HEAD_SIZE = 14;
  /**
   * render moves its cursor down by this plus a 4 px gap after the card.
   */
  private static final int SELF_HEADER_H = 52; // self-header card height
  private static final int LADDER_HEADER_H = 14; // "Rank | Player | ELO | Tier | W/L" label row
  /**
   * Width reserved on the right of the ladder header and rows so they end before the scrollbar
   * drawn at oX + vw - 10.
   */
  private static final int SCROLLBAR_W = 5;

  // 10 rank colors: IRON, BRONZE, SILVER, GOLD, PLAT, EMERALD, DIAMOND, MASTER, GM, CHALLENGER
  private static final int[] RANK_COLORS = {
      0xFF7F7F7F, // IRON
      0xFFCD7F32, // BRONZE
      0xFFC0C0C0, // SILVER
      0xFFFFD700, // GOLD
      0xFF00CED1, // PLATIN
      0xFF50C878, // EMERALD
      0xFFB9F2FF, // DIAMOND
      0xFF9400D3, // MASTER
      0xFFFF4500, // GRANDMASTER
      0xFFFFFF00  // CHALLENGER
  };
  /**
   * Parallel to RANK_COLORS: name i maps to color i, so both arrays must keep the same order and
   * length. getRankColor matches these names exactly, with case.
   */
  private static final String[] RANK_NAMES = {
      "IRON", "BRONZE", "SILVER", "GOLD", "PLATIN", 
      "EMERALD", "DIAMOND", "MASTER", "GRANDMASTER", "CHALLENGER"
  };

  // Texture dimension cache for rank icons
  private static final int[] TEXTURE_NOT_FOUND = new int[0];
  /**
   * Maps a rank icon location to its width and height. The shared empty array TEXTURE_NOT_FOUND is
   * stored for missing or unreadable images and compared by identity, so failed lookups are not
   * retried.
   */
  private static final Map<class_2960, int[]> TEXTURE_SIZE_CACHE = new ConcurrentHashMap<>();
  
  // Skin cache for player heads
  private static final Map<UUID, class_8685> SKIN_CACHE = new ConcurrentHashMap<>();
  /**
   * UUIDs whose skin fetch has started and not completed; when add returns false, a second fetch
   * for that player is not started.
   */
  private static final Set<UUID> FETCH_IN_PROGRESS = ConcurrentHashMap.newKeySet();

  /**
   * Largest scroll offset from the last render. It is zero when the list fits or is empty, and
   * then mouseScrolled ignores input.
   */
  private int maxScrollPx = 0;
  /**
   * List top and bottom, relative to the tab origin (Local) and on screen (Abs), set by render
   * each frame.
   */
  private int listLocalY0, listLocalY1, listAbsY0, listAbsY1;

  @Override public HubTabId id()    { return HubTabId.RANKED; }
  @Override public String   label() { return "RANKED"; }

  @Override
  protected void fetchData() {
    // Requests only when the cache is empty; each null check on the client chain skips the request
    // instead of failing before the player or its field exists.
    SyncRankedDataPayload data = LeagueDataCache.getRankedData();
    if (data == null && client != null && client.field_1724 != null
        && client.field_1724.field_3944 != null) {
      client.field_1724.field_3944.method_45730("ranked");
    }
  }

  @Override
  public void render(class_332 ctx, int oX, int oY, int vw, int vh,
                     int mx, int my, float delta) {
    viewportW = vw;
    viewportH = vh;
    hits.clear();

    SyncRankedDataPayload data = LeagueDataCache.getRankedData();
    String seasonName = (data != null && data.season() != null) ? data.season().seasonName() : "";
    // drawHeader returns the local y below the heading. yL is a cursor that moves down as each
    // section is drawn.
    int yL = drawHeader(ctx, oX, oY, "RANKED LADDER", seasonName);

    // Season Info / Ranked Status
    if (data != null && data.season() != null) {
      drawSeasonStatus(ctx, oX, oY, yL, data.season());
      // The status line takes 10 px only when a season is present.
      yL += 10;
    }

    // Checked after the season block, so a null payload still shows the heading, with an empty
    // season name, above the loading text.
    if (data == null) {
      drawEmptyState(ctx, oX, oY, "Loading ranked data...");
      return;
    }

    drawSelfHeader(ctx, oX, oY, yL, data);
    yL += SELF_HEADER_H + 4;

    // Ladder column headers
    drawLadderHeader(ctx, oX, oY, yL);
    yL += LADDER_HEADER_H;

    // Scrollable ladder rows
    listLocalY0 = yL;
    // The list ends 4 px above the viewport bottom. On a short viewport listH can be zero or
    // negative, which only makes maxScrollPx larger.
    listLocalY1 = vh - 4;
    listAbsY0 = oY + listLocalY0;
    listAbsY1 = oY + listLocalY1;
    int listH = listLocalY1 - listLocalY0;

    List<LadderEntrySyncData> ladder = data.ladder();
    if (ladder == null || ladder.isEmpty()) {
      ctx.method_25300(client.field_1772, "Ladder is empty.", oX + vw / 2, listAbsY0 + 20, 0xFF888888);
      return;
    }

    int contentH = ladder.size() * LADDER_ROW_H;
    // For example, 30 rows give contentH 660; with listH 200, maxScrollPx is 460. scrollOffset is
    // then clamped into 0..460, so a shorter ladder or a resize cannot leave it past the end.
    maxScrollPx = Math.max(0, contentH - listH);
    scrollOffset = Math.max(0, Math.min(maxScrollPx, scrollOffset));

    // This call and method_44380 after the loop bracket the row drawing with the list rectangle,
    // inset 8 px on the left and 12 px on the right.
    ctx.method_44379(oX + 8, listAbsY0, oX + vw - 12, listAbsY1);
    String selfUuid = data.self().uuid();
    // The first row's local y is shifted up by the scroll offset, and each row then adds
    // LADDER_ROW_H.
    int yLocal = listLocalY0 - scrollOffset;
    for (LadderEntrySyncData e : ladder) {
      // Rows fully outside the list are skipped, but yLocal still advances so later rows keep
      // their positions. With offset 44, row 0 is skipped, and row 1 ends exactly at the list top
      // but is still drawn because the test uses >=.
      if (yLocal + LADDER_ROW_H >= listLocalY0 && yLocal <= listLocalY1) {
        drawLadderRow(ctx, oX, oY, yLocal, e, mx, my, selfUuid);
      }
      yLocal += LADDER_ROW_H;
    }
    ctx.method_44380();

    // The scrollbar appears only when the content is taller than the list.
    if (maxScrollPx > 0) {
      drawScrollbar(ctx, oX + vw - 10, listAbsY0, listAbsY1, contentH, listH);
    }
  }

  private void drawSeasonStatus(class_332 ctx, int oX, int oY, int yL, SeasonSyncData s) {
    String txt;
    // A blocked season shows its reason in red even if time remains. Otherwise the remaining time
    // is shown, or a plain active line if it is empty.
    if (!s.rankedActive()) {
      txt = "§c" + s.blockedReason();
    } else if (!s.timeRemaining().isEmpty()) {
      txt = "§7Time remaining: §e" + s.timeRemaining();
    } else {
      txt = "§aSeason Active";
    }
    ctx.method_25300(client.field_1772, txt, oX + viewportW / 2, oY + yL, 0xFFFFFF);
  }

  private void drawSelfHeader(class_332 ctx, int oX, int oY, int yL,
                              SyncRankedDataPayload data) {
    PlayerRankedSyncData self = data.self();
    int absX = oX + 8;
    int absY = oY + yL;
    int w = viewportW - 16;

    // Card background
    ctx.method_25294(absX, absY, absX + w, absY + SELF_HEADER_H, 0x60000000);
    // A 2 px accent strip across the top of the card.
    ctx.method_25294(absX, absY, absX + w, absY + 2, HubColors.accent());
    ctx.method_49601(absX, absY, w, SELF_HEADER_H, 0xFF505050); // outer border

    // Rank icon (40px)
    int iconX = absX + 6;
    int iconY = absY + 6;
    // Provisional players get a grey "?" box. Others get a texture named from the lowercased rank;
    // for example, GOLD gives league/textures/ranks/gold.png in the torrovel namespace.
    if (!self.provisional()) {
      class_2960 rankTex = class_2960.method_60655("torrovel", "league/textures/ranks/" + self.rankName().toLowerCase(Locale.ROOT) + ".png");
      int[] dims = getTextureDimensions(rankTex);
      if (dims != null) {
        // The measured width and height are passed in both pairs, so the image must be read once
        // by getTextureDimensions before it can be drawn.
        ctx.method_25293(rankTex, iconX, iconY, RANK_ICON_SIZE, RANK_ICON_SIZE, 0f, 0f, dims[0], dims[1], dims[0], dims[1]);
      } else {
        // Without a texture, a box in the rank color with the rank's first letter takes its place.
        int rc = getRankColor(self.rankName());
        ctx.method_25294(iconX, iconY, iconX + RANK_ICON_SIZE, iconY + RANK_ICON_SIZE, rc);
        ctx.method_25300(client.field_1772, self.rankName().substring(0, 1), iconX + RANK_ICON_SIZE / 2, iconY + RANK_ICON_SIZE / 2 - 4, 0xFFFFFF);
      }
    } else {
      ctx.method_25294(iconX, iconY, iconX + RANK_ICON_SIZE, iconY + RANK_ICON_SIZE, 0xFF444444);
      ctx.method_25300(client.field_1772, "?", iconX + RANK_ICON_SIZE / 2, iconY + RANK_ICON_SIZE / 2 - 4, 0xFFAAAAAA);
    }

    int infoX = iconX + RANK_ICON_SIZE + 10;
    int infoY = absY + 6;

    if (self.provisional()) {
      ctx.method_25303(client.field_1772, "§7Unranked", infoX, infoY, 0xFFFFFF);
      // Placements are shown against a fixed total of 5.
      ctx.method_25303(client.field_1772, "§ePlacements: " + self.placementsCompleted() + "/5", infoX, infoY + 11, 0xFFFFFF);
      ctx.method_25303(client.field_1772, "§7Ranked: " + (self.rankedEnabled() ? "§aON" : "§cOFF"), infoX, infoY + 22, 0xFFFFFF);
    } else {
      int rc = getRankColor(self.rankName());
      ctx.method_27535(client.field_1772, class_2561.method_43470(getRankDisplayName(self.rankName())).method_54663(rc), infoX, infoY, 0xFFFFFF);
      ctx.method_25303(client.field_1772, "§e" + self.elo() + " ELO", infoX, infoY + 11, 0xFFFFFF);
      // A position of zero or less means the player is not on the ladder; for example, position 12
      // with 340 players shows "#12 of 340".
      String pos = data.ladderPosition() > 0 ? "#" + data.ladderPosition() + " of " + data.totalRankedPlayers() : "Not on ladder";
      ctx.method_25303(client.field_1772, "§b" + pos, infoX, infoY + 22, 0xFFFFFF);
    }

    // Player head and name
    int headSize = 18;
    // The head sits 200 px from the card's left edge and is centered vertically: (52 - 18) / 2 =
    // 17 px from the top.
    int headX = absX + 200;
    int headY = absY + (SELF_HEADER_H - headSize) / 2;
    
    // Draw player head (using the UUID from the payload)
    try {
      // A malformed UUID string throws IllegalArgumentException, which is caught below to draw a
      // grey square instead of a head.
      UUID selfId = UUID.fromString(self.uuid());
      drawPlayerHead(ctx, selfId, self.name(), headX, headY, headSize);
    } catch (IllegalArgumentException e) {
      // Invalid UUID - draw placeholder
      ctx.method_25294(headX, headY, headX + headSize, headY + headSize, 0xFF555555);
    }
    
    // Player name
    ctx.method_25303(client.field_1772, "§l" + self.name(), headX + headSize + 6, headY + (headSize - 8) / 2, 0xFFFFFF);

    // Stats
    int statsX = absX + w - 80;
    int statsY = absY + 6;
    ctx.method_25303(client.field_1772, "§7W: §a" + self.wins(),  statsX, statsY, 0xFFFFFF);
    ctx.method_25303(client.field_1772, "§7L: §c" + self.losses(), statsX, statsY + 11, 0xFFFFFF);
    // The win rate is shown only when there are matches, which avoids dividing by zero; 7 wins in
    // 10 matches prints 70%.
    if (self.totalMatches() > 0) {
      double winRate = (double) self.wins() / (double) self.totalMatches() * 100.0;
      ctx.method_25303(client.field_1772, String.format("§e%.0f%%", winRate), statsX, statsY + 22, 0xFFFFFF);
    }
  }

  private void drawLadderHeader(class_332 ctx, int oX, int oY, int yL) {
    int absX = oX + 8;
    int absY = oY + yL;
    // Same width and column offsets as drawLadderRow, so the labels line up with the row values.
    int w = viewportW - 16 - SCROLLBAR_W - 2;
    ctx.method_25294(absX, absY, absX + w, absY + LADDER_HEADER_H, 0x60000000);
    ctx.method_25303(client.field_1772, "§7Rank",   absX + 6, absY + 3, 0xFFFFFF);
    ctx.method_25303(client.field_1772, "§7Player", absX + 50, absY + 3, 0xFFFFFF);
    ctx.method_25303(client.field_1772, "§7ELO",    absX + w - 180, absY + 3, 0xFFFFFF);
    ctx.method_25303(client.field_1772, "§7Tier",   absX + w - 130, absY + 3, 0xFFFFFF);
    ctx.method_25303(client.field_1772, "§7W/L",    absX + w - 50, absY + 3, 0xFFFFFF);
  }

  private void drawLadderRow(class_332 ctx, int oX, int oY, int yLocal,
                             LadderEntrySyncData e, int mx, int my, String selfUuid) {
    // Compared as a string with the self UUID from the payload.
    boolean isSelf = e.uuid().equals(selfUuid);
    int absX = oX + 8;
    int absY = oY + yLocal;
    int w = viewportW - 16 - SCROLLBAR_W - 2;
    boolean hovered = mx >= absX && mx < absX + w && my >= absY && my < absY + LADDER_ROW_H;

    // Background priority: the self highlight first, then hover, then a shade that alternates with
    // even or odd position.
    int bg = isSelf ? 0x40FFD700 : (hovered ? 0x30FFFFFF : (e.position() % 2 == 0 ? 0x20FFFFFF : 0x10FFFFFF));
    ctx.method_25294(absX, absY, absX + w, absY + LADDER_ROW_H, bg);

    // Position with color for top 3
    String posCol = e.position() == 1 ? "§6§l" : e.position() == 2 ? "§f§l" : e.position() == 3 ? "§c§l" : "§7";
    // Positions 1 to 3 get bold colored prefixes; all others are grey.
    ctx.method_25303(client.field_1772, posCol + "#" + e.position(), absX + 6, absY + 7, 0xFFFFFF);

    // Player head
    int headSize = PLAYER_HEAD_SIZE;
    int headX = absX + 32;
    int headY = absY + (LADDER_ROW_H - headSize) / 2;
    
    // Draw player head (using the UUID from the payload)
    try {
      // A row with an unparsable UUID draws no head at all, unlike the self card's grey square.
      UUID uuid = UUID.fromString(e.uuid());
      drawPlayerHead(ctx, uuid, e.name(), headX, headY, headSize);
    } catch (IllegalArgumentException ignored) {
      // Invalid UUID format
    }

    // Player name with online status
    String dot = e.online() ? "§a●" : "§7○";
    // A filled dot marks online players and a hollow one offline players, in a 50 px column before
    // the name at 60.
    ctx.method_25303(client.field_1772, dot, absX + 50, absY + 7, 0xFFFFFF);
    
    String nameCol = isSelf ? "§b" : "§f";
    ctx.method_25303(client.field_1772, nameCol + e.name(), absX + 60, absY + 7, 0xFFFFFF);

    // ELO
    ctx.method_25303(client.field_1772, "§e" + e.elo(), absX + w - 180, absY + 7, 0xFFFFFF);

    // Rank badge (colored)
    int rc = getRankColor(e.rankName());
    // An unknown rank name falls back to grey and a capitalized name.
    ctx.method_27535(client.field_1772, class_2561.method_43470(getRankDisplayName(e.rankName())).method_54663(rc), absX + w - 130, absY + 7, 0xFFFFFF);

    // W/L
    ctx.method_25303(client.field_1772, "§7" + e.wins() + "/" + e.losses(), absX + w - 50, absY + 7, 0xFFFFFF);
  }

  @Override
  public boolean mouseScrolled(double localX, double localY, double h, double v) {
    // Returns false while nothing can scroll, leaving the event unhandled.
    if (maxScrollPx <= 0) return false;
    // Each event moves 20 px whatever the wheel delta's size, and a positive v scrolls up. With
    // offset 30 and v = 1, the result is max(0, 10) = 10.
    int step = (int) Math.signum(v) * 20;
    scrollOffset = Math.max(0, Math.min(maxScrollPx, scrollOffset - step));
    return true;
  }

  @Override
  protected int maxScroll() { return maxScrollPx; }

  // ── Helper methods ──────────────────────────────────────────────────────

  private int getRankColor(String rankName) {
    // Linear search over the names; a null or unmatched name gives grey 0xFFAAAAAA.
    for (int i = 0; i < RANK_NAMES.length; i++) {
      if (RANK_NAMES[i].equals(rankName)) {
        return RANK_COLORS[i];
      }
    }
    return 0xFFAAAAAA;
  }

  private String getRankDisplayName(String rankName) {
    if (rankName == null || rankName.isEmpty()) return "Unknown";
    // Keeps the first character and lowercases the rest, so GRANDMASTER becomes Grandmaster.
    return rankName.charAt(0) + rankName.substring(1).toLowerCase();
  }

  /**
   * Fetch player skin from cache, or trigger async fetch if not available.
   */
  private class_8685 getPlayerSkin(UUID uuid, String name) {
    // Check cache first
    class_8685 cached = SKIN_CACHE.get(uuid);
    // Lookup order: the static cache, then a player in the loaded world, then an async fetch.
    if (cached != null) return cached;
    
    // Try to get it from the loaded world if the player is present
    class_310 mc = class_310.method_1551();
    // Used only when field_1687 is set, and the UUID lookup must yield a class_742 to read a skin
    // from it.
    if (mc.field_1687 != null) {
      class_1657 player = mc.field_1687.method_18470(uuid);
      if (player instanceof class_742 clientPlayer) {
        class_8685 skin = clientPlayer.method_52814();
        // Cached for good, so later frames skip the world lookup.
        SKIN_CACHE.put(uuid, skin);
        return skin;
      }
    }
    
    // Async fetch if not in progress
    if (FETCH_IN_PROGRESS.add(uuid)) {
      // Only the caller whose add succeeded starts the fetch. The callback removes the UUID on
      // success or failure, so a failed fetch can be retried on a later frame.
      GameProfile profile = new GameProfile(uuid, name);
      mc.method_1582().method_52863(profile).whenComplete((tex, ex) -> {
        if (tex != null) {
          SKIN_CACHE.put(uuid, tex);
        }
        FETCH_IN_PROGRESS.remove(uuid);
      });
    }
    
    // Meanwhile use whatever the skin provider has for this profile
    return mc.method_1582().method_52862(new GameProfile(uuid, name));
  }

  /**
   * Draw a player head at (x, y) with specified size.
   */
  private void drawPlayerHead(class_332 ctx, UUID uuid, String name, int x, int y, int size) {
    class_8685 skin = getPlayerSkin(uuid, name);
    // Falls back to a grey square when there is no skin or its comp_1626 is null.
    if (skin != null && skin.comp_1626() != null) {
      class_7532.method_52722(ctx, skin, x, y, size);
    } else {
      // Fallback placeholder
      ctx.method_25294(x, y, x + size, y + size, 0xFF555555);
    }
  }

  /**
   * Get texture dimensions with caching to avoid repeated resource manager calls.
   * Returns null if texture not found or invalid.
   */
  private int[] getTextureDimensions(class_2960 texture) {
    // Check cache first
    int[] cached = TEXTURE_SIZE_CACHE.get(texture);
    if (cached != null) {
      // Comparing by identity with the sentinel tells a cached failure apart from real dimensions.
      return cached == TEXTURE_NOT_FOUND ? null : cached;
    }
    
    // Load from resource manager
    class_3300 rm = class_310.method_1551().method_1478();
    Optional<class_3298> resOpt = rm.method_14486(texture);
    if (resOpt.isEmpty()) {
      // A missing resource is cached as not found, so it is not looked up again each frame.
      TEXTURE_SIZE_CACHE.put(texture, TEXTURE_NOT_FOUND);
      return null;
    }
    
    try (InputStream in = resOpt.get().method_14482()) {
      // The image is decoded only to read its width and height, then closed right away.
      class_1011 img = class_1011.method_4309(in);
      int[] dims = new int[]{ img.method_4307(), img.method_4323() };
      img.close();
      TEXTURE_SIZE_CACHE.put(texture, dims);
      return dims;
    } catch (Exception e) {
      // Any read or decode failure is also cached as not found.
      TEXTURE_SIZE_CACHE.put(texture, TEXTURE_NOT_FOUND);
      return null;
    }
  }
}
