package com.torrovel.core.nexus;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_7923;

/**
 * Helper class for resolving and rendering Minecraft item icons for quest/category UI.
 *
 * Quest JSON files store item IDs in the "icon" field (e.g., "cobblemon:poke_ball").
 * This class resolves those IDs to item stacks, then delegates to
 * {@code DrawContext.drawItem()} for rendering at any position and scale.
 *
 * Fallback: if the item ID is unresolvable, returns a fallback item stack.
 */
@Environment(EnvType.CLIENT)
public class QuestIconHelper {
    private QuestIconHelper() {}

    /**
     * Resolve an item ID string to an item stack.
     * Never returns null or EMPTY — falls back to a fallback item stack if ID is unknown.
     *
     * @param iconId the item ID from quest JSON (e.g., "cobblemon:poke_ball", "minecraft:diamond")
     * @return an item stack for rendering
     */
    public static class_1799 resolveItem(String iconId) {
        // All three fallback exits below return the same item, so a caller cannot tell a missing
        // ID from a malformed or unregistered one.
        if (iconId == null || iconId.isEmpty()) {
            return new class_1799(class_1802.field_8529);
        }

        class_2960 id = class_2960.method_12829(iconId);
        if (id == null) {
            return new class_1799(class_1802.field_8529);
        }

        class_1792 item = class_7923.field_41178.method_10223(id);
        // AIR is the registry's "not found" default — treat it the same as an unknown ID
        if (item == class_1802.field_8162) {
            return new class_1799(class_1802.field_8529);
        }

        // A new stack is allocated on every call, including each frame when drawn from a render
        // loop.
        return new class_1799(item);
    }

    /**
     * Draw a 16×16 quest icon at the given position in the current matrix.
     *
     * @param context the DrawContext (provides the matrix stack)
     * @param iconId the item ID from quest JSON
     * @param x screen x position (top-left)
     * @param y screen y position (top-left)
     */
    public static void drawQuestIcon(class_332 context, String iconId, int x, int y) {
        class_1799 stack = resolveItem(iconId);
        context.method_51427(stack, x, y);
    }

    /**
     * Draw a quest icon at a custom size.
     * Items are natively 16×16; other sizes scale from there.
     *
     * @param context the DrawContext
     * @param iconId the item ID from quest JSON
     * @param x screen x position
     * @param y screen y position
     * @param size desired size in pixels (width/height)
     */
    public static void drawQuestIcon(class_332 context, String iconId, int x, int y, int size) {
        // A size of exactly 16 needs no matrix change, so it skips the push, scale and pop.
        if (size == 16) {
            // Fast path: use the standard 16×16 drawItem call
            drawQuestIcon(context, iconId, x, y);
        } else {
            // Custom size: push matrix and scale the 16×16 item to the desired size
            class_1799 stack = resolveItem(iconId);
            // The 16f forces float division. With integer division, a size of 8 would give scale
            // 0, while 8 / 16f gives 0.5. A size of 32 gives 2.0, and a size of 0 or below gives a
            // scale that draws nothing usable.
            float scale = size / 16f;
            // This push must stay paired with the pop below. A missing pop leaves the translate
            // and scale applied to everything drawn afterwards.
            context.method_51448().method_22903();
            // Translate before scaling so x and y stay in unscaled screen pixels. Reversed, x = 10
            // at size 32 would put the icon at 20.
            context.method_51448().method_46416(x, y, 0);
            context.method_51448().method_22905(scale, scale, 1.0f);
            // drawItem at (0,0) in the scaled matrix renders a full 16×16 grid item,
            // which the matrix scale maps to `size`×`size` on screen
            context.method_51427(stack, 0, 0);
            context.method_51448().method_22909();
        }
    }
}
