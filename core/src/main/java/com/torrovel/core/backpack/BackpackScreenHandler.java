/*
 * Container model for one backpack tab, built from BackpackOpenData, that also carries the tab
 * metadata (names, emojis, count, owner, admin flag) the screen reads. It creates a fresh
 * container of rows × 9 slots and adds slots in a fixed order: backpack slots from 0 to rows*9 -
 * 1, then 27 main player-inventory slots, then 9 hotbar slots. Shift-click moving depends on that
 * order to tell the two regions apart.
 */
package com.torrovel.core.backpack;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public class BackpackScreenHandler extends class_1703 {
    private final UUID ownerUuid;
    private final String ownerName;
    private final boolean adminView;
    private final int tab;
    private final int rows;
    private final int tabCount;
    private final String tabName;
    private final Map<Integer,String> allTabNames;
    private final Map<Integer,Integer> allTabEmojis;
    /**
     * Created empty here; nothing in this class fills it.
     */
    private final class_1263 backpackInv;

    public BackpackScreenHandler(int syncId, class_1661 playerInv, BackpackOpenData data) {
        super(BackpackScreens.HANDLER_TYPE, syncId);
        this.ownerUuid = data.ownerUuid();
        this.ownerName = data.ownerName();
        this.adminView = data.adminView();
        this.tab = data.tab();
        this.rows = data.rowsThisTab();
        this.tabCount = data.tabCount();
        this.allTabNames = data.tabNames();
        this.allTabEmojis = data.tabEmojis();
        // The current tab's name defaults to an empty string when the name map has no entry for
        // the tab.
        this.tabName = data.tabNames().getOrDefault(data.tab(), "");
        // Negative row counts give a size of 0.
        int size = Math.max(0, rows) * 9;
        this.backpackInv = new class_1277(size);
        addSlots(playerInv, size);
    }

    private void addSlots(class_1661 playerInv, int size) {
        for (int r = 0; r < rows; r++) for (int c = 0; c < 9; c++) {
            int idx = c + r * 9;
            // Slot positions follow the 18 px grid that the screen draws, starting at (8, 18).
            this.method_7621(new class_1735(backpackInv, idx, 8 + c * 18, 18 + r * 18));
        }
        // With 6 rows the main inventory starts at y = 140 and the hotbar at y = 198.
        int baseY = 18 + rows * 18 + 14;
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) {
            // The offset of 9 skips player-inventory indices 0–8, which the hotbar loop adds
            // below.
            int idx = c + r * 9 + 9;
            this.method_7621(new class_1735(playerInv, idx, 8 + c * 18, baseY + r * 18));
        }
        for (int c = 0; c < 9; c++) this.method_7621(new class_1735(playerInv, c, 8 + c * 18, baseY + 58));
    }

    public int getTab() { return tab; }
    public int getRows() { return rows; }
    public int getTabCount() { return tabCount; }
    public boolean isAdminView() { return adminView; }
    /**
     * Null is turned into an empty string so that callers can call isEmpty without a null check.
     */
    public String getOwnerName() { return ownerName == null ? "" : ownerName; }
    public String getTabName() { return tabName; }
    public Map<Integer,String> getAllTabNames() { return allTabNames; }
    public Map<Integer,Integer> getAllTabEmojis() { return allTabEmojis; }

    @Override public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = this.field_7761.get(slotIndex);
        if (slot == null || !slot.method_7681()) return class_1799.field_8037;
        class_1799 original = slot.method_7677();
        class_1799 copy = original.method_7972();
        int backpackSlots = rows * 9;
        if (slotIndex < backpackSlots) {
            // Stacks leaving the backpack fill the player slots starting from the end of the
            // range.
            if (!this.method_7616(original, backpackSlots, this.field_7761.size(), true)) return class_1799.field_8037;
        } else {
            if (!this.method_7616(original, 0, backpackSlots, false)) return class_1799.field_8037;
        }
        // A stack that was fully moved leaves the slot empty; otherwise the slot is marked
        // changed.
        if (original.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        return copy;
    }
}
