package com.torrovel.core.hub;

import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1714;
import net.minecraft.class_1715;
import net.minecraft.class_1723;
import net.minecraft.class_1731;
import net.minecraft.class_1734;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8566;
import net.minecraft.class_9701;

/** Server-authoritative screen handler for {@link TrainerHubScreen}. All slots are real. */
public class TrainerHubScreenHandler extends class_1703 implements AccessoriesGimmickBinder.ScreenHandlerSlotAccess {
  /** Slot indices within the handler. MUST match shiftClick + backpack sync paths. */
  public static final int CRAFT_RESULT_SLOT = 0;

  /**
   * Handler indices are contiguous: each _END_EXCL equals the next range's _START, and the range
   * checks in the shift-click handler rely on that.
   */
  public static final int CRAFT_INPUT_START = 1; // 4 slots
  public static final int CRAFT_INPUT_END_EXCL = 5;
  public static final int ARMOR_START = 5; // 4 slots: helmet, chest, legs, boots
  public static final int ARMOR_END_EXCL = 9;
  public static final int OFFHAND_SLOT = 9;
  /**
   * Handler slots 10..36 read player inventory indices 9..35, which is c + r * 9 + 9 in addSlots.
   */
  public static final int INV_START = 10; // 27 slots (vanilla main inventory 9..35)
  public static final int INV_END_EXCL = 37;
  public static final int HOTBAR_START = 37; // 9 slots
  public static final int HOTBAR_END_EXCL = 46;

  /**
   * 54 shells are 6 rows of 9, enough for the largest exposed backpack.
   */
  public static final int BACKPACK_START = 46; // 54 slots
  public static final int BACKPACK_END_EXCL = 100;

  // Gimmick slots (Accessories integration) occupy 100..100+k
  public static final int GIMMICK_START = 100;

  /**
   * Order must match handler slots 5..8 and player inventory indices 39..36; armorIndexFor returns
   * 5 + i from this array.
   */
  private static final class_1304[] ARMOR_TYPES = {
    class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
  };

  private final UUID ownerUuid;
  private final String ownerName;
  private final boolean shiftClickToBackpack;
  // Per-tab backpack descriptors
  private volatile int backpackTab; // 0 = detached, 1..tabCount otherwise
  /**
   * Kept at least 1, so attaching after opening detached lands on tab 1.
   */
  private volatile int lastBackpackTab; // Last non-zero tab, used to reattach
  private volatile int backpackRows;
  private volatile int backpackTabCount;
  private volatile Map<Integer, String> tabNames;
  private volatile Map<Integer, Integer> tabEmojis;

  private final class_8566 craftingInput;
  private final class_1731 craftingResult;
  private final HubBackpackInventory backpackInv;
  private final class_1657 owner;
  // Gimmick slots added by AccessoriesGimmickBinder and the kind of each, in slot order
  private int gimmickSlotCount = 0;
  /**
   * Stays empty when the binder fails, so gimmickKindAt then returns -1 for every index.
   */
  private int[] gimmickKindOrder = new int[0];

  public TrainerHubScreenHandler(int syncId, class_1661 playerInv, TrainerHubOpenData data) {
    super(TrainerHubScreens.HANDLER_TYPE, syncId);
    this.ownerUuid = data.ownerUuid();
    this.ownerName = data.ownerName();
    this.shiftClickToBackpack = data.shiftClickToBackpack();
    this.backpackTab = data.backpackTab();
    this.lastBackpackTab = Math.max(1, data.backpackTab());
    // Only the lower bound is clamped here. Three rows expose 27 slots.
    this.backpackRows = Math.max(0, data.backpackRowsThisTab());
    this.backpackTabCount = Math.max(1, data.backpackTabCount());
    this.tabNames = new HashMap<>(data.tabNames());
    this.tabEmojis = new HashMap<>(data.tabEmojis());
    this.owner = playerInv.field_7546;

    this.craftingInput = new class_1715(this, 2, 2);
    this.craftingResult = new class_1731();

    this.backpackInv = new HubBackpackInventory();
    // Only the server-side player binds to the stored tab inventory. The client gets a 54-slot
    // buffer filled by sync.
    if (playerInv.field_7546 instanceof class_3222) {
      // Server: bind to the stored inventory of the opening tab
      int initialSize = backpackRows * 9;
      backpackInv.rebindTo(
          BackpackBridge.getTabVisibleInventory(ownerUuid, backpackTab, initialSize), initialSize);
    } else {
      // Client: backpack holds nothing at open time; contents come from the server
      backpackInv.rebindTo(new class_1277(54), backpackRows * 9);
    }

    // Runs after backpackInv is bound, because each BackpackSlot keeps a reference to it.
    addSlots(playerInv, data.gimmickPresence());
  }

  private void addSlots(class_1661 playerInv, boolean[] gimmickPresence) {
    class_1657 player = playerInv.field_7546;

    // 0: craft result
    this.method_7621(new class_1734(player, craftingInput, craftingResult, 0, 0, 0));
    // 1..4: craft inputs
    for (int r = 0; r < 2; r++) for (int c = 0; c < 2; c++) this.method_7621(new class_1735(craftingInput, c + r * 2, 0, 0));
    // 5..8 and 9: armor + offhand, mirror vanilla's player inventory semantics
    class_2960[] ARMOR_ICONS = {class_1723.field_21669, class_1723.field_21670, class_1723.field_21671, class_1723.field_21672};
    for (int i = 0; i < 4; i++) {
      final class_1304 equipSlot = ARMOR_TYPES[i];
      // i = 0 gives 39 (helmet) and i = 3 gives 36 (boots), matching ARMOR_TYPES order.
      int playerInvIdx = 39 - i; // 39 = helmet ... 36 = boots
      final class_2960 slotIcon = ARMOR_ICONS[i];
      this.method_7621(new class_1735(playerInv, playerInvIdx, 0, 0) {
        @Override public void method_48931(class_1799 newStack, class_1799 oldStack) {
          player.method_6116(equipSlot, oldStack, newStack);
          super.method_48931(newStack, oldStack);
        }
        // An armor slot holds at most one item and accepts only stacks whose equipment slot
        // matches.
        @Override public int method_7675() { return 1; }
        @Override public boolean method_7680(class_1799 stack) {
          return equipSlot == player.method_32326(stack);
        }
        // Refuses removal by a non-creative player when the enchantment check on a non-empty stack
        // holds. Otherwise it defers to the default.
        @Override public boolean method_7674(class_1657 p) {
          class_1799 stack = this.method_7677();
          if (!stack.method_7960() && !p.method_7337()
              && class_1890.method_60142(stack, class_9701.field_51656)) return false;
          return super.method_7674(p);
        }
        @Override public Pair<class_2960, class_2960> method_7679() {
          return Pair.of(class_1723.field_21668, slotIcon);
        }
      });
    }
    // Player inventory index 40 is the offhand.
    this.method_7621(new class_1735(playerInv, 40, 0, 0) {
      @Override public int method_7675() { return 64; }
      @Override public Pair<class_2960, class_2960> method_7679() {
        return Pair.of(class_1723.field_21668, class_1723.field_21673);
      }
    });

    // 10..36: inventory
    for (int r = 0; r < 3; r++)
      for (int c = 0; c < 9; c++) this.method_7621(new class_1735(playerInv, c + r * 9 + 9, 0, 0));
    // 37..45: hotbar
    for (int c = 0; c < 9; c++) this.method_7621(new class_1735(playerInv, c, 0, 0));

    // 46..99: 54 backpack slots. Always add all 54 shells so the server-side stack merger can
    // walk them during shift-click; the exposed predicate decides whether the slot is "rendered" for the
    // player's actual row count / detached state.
    for (int r = 0; r < 6; r++)
      for (int c = 0; c < 9; c++) {
        int index = c + r * 9;
        // Shell i always reads backpackInv index i. Slots past the exposed size are disabled
        // rather than left out, so indices 46..99 never shift.
        this.method_7621(new BackpackSlot(backpackInv, index, 0, 0));
      }

    boolean anyGimmick = false;
    for (boolean b : gimmickPresence) if (b) { anyGimmick = true; break; }
    // Gimmick slots are added only when at least one presence flag is set and the accessories mod
    // is loaded.
    if (anyGimmick && FabricLoader.getInstance().isModLoaded("accessories")) {
      tryAddGimmickSlots(playerInv.field_7546, gimmickPresence);
    }
  }

  private void tryAddGimmickSlots(class_1657 player, boolean[] presence) {
    // Any failure leaves the gimmick count at 0, so shift-click skips the gimmick range.
    try {
      AccessoriesGimmickBinder.AddedGimmickIndex idx = new AccessoriesGimmickBinder.AddedGimmickIndex();
      this.gimmickSlotCount = AccessoriesGimmickBinder.addGimmickSlots(this, player, idx, presence);
      this.gimmickKindOrder = idx.orderedKinds();
    } catch (Throwable t) {
      // Accessories API mismatch or unavailable — degrade gracefully to vanilla-only slots
      this.gimmickSlotCount = 0;
      this.gimmickKindOrder = new int[0];
    }
  }

  /** Accessor used by AccessoriesGimmickBinder to register slots. */
  @Override
  public class_1735 torrovel$addSlot(class_1735 slot) {
    return this.method_7621(slot);
  }

  public UUID getOwnerUuid() { return ownerUuid; }

  public String getOwnerName() {
    return ownerName == null ? "" : ownerName;
  }

  public int getBackpackTab()      { return backpackTab; }
  public int getBackpackRows()     { return backpackRows; }
  public int getBackpackTabCount() { return backpackTabCount; }
  public Map<Integer, String> getTabNames() { return tabNames; }
  public Map<Integer, Integer> getTabEmojis() { return tabEmojis; }
  public int getGimmickSlotCount() { return gimmickSlotCount; }
  /**
   * Exclusive end, so three gimmick slots give 103.
   */
  public int getGimmickEndExcl() { return GIMMICK_START + gimmickSlotCount; }

  /** Returns the kind index for the k-th gimmick slot, or -1 for unused slots. */
  public int gimmickKindAt(int i) {
    return (i >= 0 && i < gimmickKindOrder.length) ? gimmickKindOrder[i] : -1;
  }

  /** Returns every slot from the backpack start onward (the 54 backpack shells and any gimmick slots). */
  public List<class_1735> getBackpackSlots() {
    ImmutableList.Builder<class_1735> b = ImmutableList.builder();
    // Walks to the end of the slot list, so gimmick slots after index 99 are included.
    for (int i = BACKPACK_START; i < this.field_7761.size(); i++) {
      b.add(this.field_7761.get(i));
    }
    return b.build();
  }

  /**
   * Rebinds the backpack view to a new tab. Server-only.
   */
  public void switchBackpackTab(int newTab) {
    // Clamps into 1..backpackTabCount using the count from before this call; the count is
    // refreshed only at the end. With 4 tabs, 0 becomes 1 and 9 becomes 4.
    int safeTab = Math.max(1, Math.min(backpackTabCount, newTab));
    int newRows = BackpackBridge.rowsForTab(ownerUuid, safeTab);
    int newSize = newRows * 9;
    this.backpackTab = safeTab;
    this.lastBackpackTab = safeTab;
    this.backpackRows = newRows;
    // Rebinding uses the new tab's row count, so the exposed size follows the tab.
    backpackInv.rebindTo(
        BackpackBridge.getTabVisibleInventory(ownerUuid, safeTab, newSize), newSize);
    // Reload names, emojis and tab count from the store
    this.tabNames = new HashMap<>(BackpackBridge.allTabNames(ownerUuid));
    this.tabEmojis = new HashMap<>(BackpackBridge.allTabEmojis(ownerUuid));
    this.backpackTabCount = Math.max(1, BackpackBridge.tabCount(ownerUuid));
  }

  /** Detach the backpack view — the backpack slots stop accepting items, but the stored contents
   *  are left untouched. Reattach via {@link #attachBackpack()}. Server-only. */
  public void detachBackpack() {
    // Only records an attached tab, so a second detach does not overwrite the saved tab with 0.
    if (backpackTab > 0) lastBackpackTab = backpackTab;
    this.backpackTab = 0;
    this.backpackRows = 0;
    // Zero exposed size disables all 54 shells. The stored tab inventory is not written here.
    backpackInv.rebindTo(new class_1277(0), 0);
  }

  /** Reattach to the last non-zero tab (or tab 1 on first attach). Server-only. */
  public void attachBackpack() {
    int restore = Math.max(1, lastBackpackTab);
    switchBackpackTab(restore);
  }

  /** Client-side state patch for the backpack tab state. Does NOT touch the backpack slot list —
   *  the slots already exist as real Slots; only the exposed size changes. */
  public void applySyncedTabState(int tab, int rows, java.util.Map<Integer, String> names, java.util.Map<Integer, Integer> emojis) {
    this.backpackTab = tab;
    // Clamped to 0..6 because only 54 shells exist.
    this.backpackRows = Math.max(0, Math.min(6, rows));
    // A null map becomes an empty one, so getters never return null.
    this.tabNames = names != null ? new HashMap<>(names) : new HashMap<>();
    this.tabEmojis = emojis != null ? new HashMap<>(emojis) : new HashMap<>();
    this.backpackInv.setExposedSize(this.backpackRows * 9);
  }

  @Override
  public void method_7609(class_1263 inventory) {
    // Only changes to the 2x2 grid recompute the craft result.
    if (inventory == craftingInput) {
      class_1714.method_17399(this, owner.method_37908(), owner, craftingInput, craftingResult, null);
    }
  }

  @Override
  public boolean method_7597(class_1657 player) {
    // Only the opening owner may keep the handler open.
    return player.method_5667().equals(ownerUuid);
  }

  @Override
  public class_1799 method_7601(class_1657 player, int slotIndex) {
    class_1735 slot = this.field_7761.get(slotIndex);
    // An empty or missing slot ends the shift-click loop with an empty result.
    if (slot == null || !slot.method_7681()) return class_1799.field_8037;

    class_1799 original = slot.method_7677();
    class_1799 copy = original.method_7972();
    int gimmickEnd = getGimmickEndExcl();

    if (slotIndex == CRAFT_RESULT_SLOT) {
      // The craft result fills destinations from the end of each range, and it tries inventory,
      // then hotbar, then backpack.
      if (!this.method_7616(original, INV_START, INV_END_EXCL, true)
          && !this.method_7616(original, HOTBAR_START, HOTBAR_END_EXCL, true)
          && !this.method_7616(original, BACKPACK_START, BACKPACK_END_EXCL, true)) {
        return class_1799.field_8037;
      }
      // Notified with the stack before and after the merge.
      slot.method_7670(original, copy);
    } else if (slotIndex >= CRAFT_INPUT_START && slotIndex < CRAFT_INPUT_END_EXCL) {
      if (!this.method_7616(original, INV_START, INV_END_EXCL, false)
          && !this.method_7616(original, HOTBAR_START, HOTBAR_END_EXCL, false)
          && !this.method_7616(original, BACKPACK_START, BACKPACK_END_EXCL, false)) {
        return class_1799.field_8037;
      }
    } else if (slotIndex >= ARMOR_START && slotIndex < ARMOR_END_EXCL) {
      if (!this.method_7616(original, INV_START, INV_END_EXCL, false)
          && !this.method_7616(original, HOTBAR_START, HOTBAR_END_EXCL, false)
          && !this.method_7616(original, BACKPACK_START, BACKPACK_END_EXCL, false)) {
        return class_1799.field_8037;
      }
    } else if (slotIndex == OFFHAND_SLOT) {
      if (!this.method_7616(original, INV_START, INV_END_EXCL, false)
          && !this.method_7616(original, HOTBAR_START, HOTBAR_END_EXCL, false)
          && !this.method_7616(original, BACKPACK_START, BACKPACK_END_EXCL, false)) {
        return class_1799.field_8037;
      }
    } else if (slotIndex >= INV_START && slotIndex < HOTBAR_END_EXCL) {
      boolean moved = false;
      class_1304 pref = player.method_32326(original); // null for non-armor items
      // Armor goes to its matching armor slot first, but only when that slot is empty.
      if (pref != null && pref.method_5925() == class_1304.class_1305.field_6178) {
        int armorIdx = armorIndexFor(pref);
        if (armorIdx >= 0 && !this.field_7761.get(armorIdx).method_7681()) {
          if (this.method_7616(original, armorIdx, armorIdx + 1, false)) moved = true;
        }
      }
      // Accessories gimmicks: try their slot range before the backpack
      if (!moved && gimmickSlotCount > 0
          && this.method_7616(original, GIMMICK_START, gimmickEnd, false)) {
        moved = true;
      }
      // Backpack destination requires the feature flag AND the backpack to be currently attached
      if (!moved && shiftClickToBackpack && backpackInv.getExposedSize() > 0
          && this.method_7616(original, BACKPACK_START, BACKPACK_END_EXCL, false)) {
        moved = true;
      }
      if (!moved) {
        // As a last resort, inventory moves to the hotbar and hotbar moves to the inventory.
        int otherStart = slotIndex < HOTBAR_START ? HOTBAR_START : INV_START;
        int otherEnd = slotIndex < HOTBAR_START ? HOTBAR_END_EXCL : HOTBAR_START;
        if (this.method_7616(original, otherStart, otherEnd, false)) moved = true;
      }
      if (!moved) return class_1799.field_8037;
    } else if (slotIndex >= BACKPACK_START && slotIndex < BACKPACK_END_EXCL) {
      // Backpack -> inventory + hotbar only
      if (!this.method_7616(original, INV_START, INV_END_EXCL, false)
          && !this.method_7616(original, HOTBAR_START, HOTBAR_END_EXCL, false)) {
        return class_1799.field_8037;
      }
    } else if (slotIndex >= GIMMICK_START && slotIndex < gimmickEnd) {
      // Gimmick -> inventory + hotbar only
      if (!this.method_7616(original, INV_START, INV_END_EXCL, false)
          && !this.method_7616(original, HOTBAR_START, HOTBAR_END_EXCL, false)) {
        return class_1799.field_8037;
      }
    } else {
      return class_1799.field_8037;
    }

    // A fully moved stack leaves the source slot explicitly empty.
    if (original.method_7960()) slot.method_53512(class_1799.field_8037);
    else slot.method_7668();

    // An unchanged count means nothing moved. Returning empty stops the repeated shift-click loop,
    // and returning the copy lets it continue.
    if (original.method_7947() == copy.method_7947()) return class_1799.field_8037;
    slot.method_7667(player, original);
    return copy;
  }

  private static int armorIndexFor(class_1304 slot) {
    // Maps an equipment slot to handler index 5..8, or -1 when it is not one of the four.
    for (int i = 0; i < ARMOR_TYPES.length; i++) if (ARMOR_TYPES[i] == slot) return 5 + i;
    return -1;
  }

  @Override
  public void method_7595(class_1657 player) {
    super.method_7595(player);
    // The result is cleared before inputs are returned, so only the grid items go back.
    craftingResult.method_5448();
    if (!player.method_37908().field_9236) {
      this.method_7607(player, craftingInput);
    }
    // Return the cursor item to the player's inventory, then write through to the backpack store.
    if (!player.method_37908().field_9236 && player instanceof class_3222 sp) {
      class_1799 cursor = this.method_34255();
      if (!cursor.method_7960()) {
        sp.method_31548().method_7398(cursor);
        this.method_34254(class_1799.field_8037);
      }
      try {
        // The store is looked up by name. Any failure, including the class being absent, is
        // ignored so closing still completes.
        Class<?> store = Class.forName("com.torrovel.backpack.BackpackStore");
        store.getMethod("saveOwnerNow", UUID.class).invoke(null, ownerUuid);
      } catch (Throwable ignored) {}
    }
  }

  /**
   * Slot that gates on the backing inventory's exposed size — when the player is in detached mode
   * (exposed size 0), the 54 shell slots still exist but are disabled and refuse insertions.
   */
  private static final class BackpackSlot extends class_1735 {
    /**
     * Insertion, removal and being enabled all depend on whether the slot index lies within the
     * exposed size.
     */
    private final HubBackpackInventory hubInv;
    BackpackSlot(HubBackpackInventory inv, int index, int x, int y) {
      super(inv, index, x, y);
      this.hubInv = inv;
    }
    @Override public boolean method_7680(class_1799 stack) {
      if (!hubInv.isExposed(this.method_34266())) return false;
      return hubInv.method_5437(this.method_34266(), stack);
    }
    @Override public boolean method_7674(class_1657 player) {
      return hubInv.isExposed(this.method_34266());
    }
    @Override public boolean method_7682() {
      return hubInv.isExposed(this.method_34266());
    }
  }
}
