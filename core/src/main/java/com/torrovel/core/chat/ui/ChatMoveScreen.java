/*
 * Lets the player reposition the chat box by dragging a preview rectangle whose left and bottom
 * margins live in the shared CoreConfig. The preview rectangle is recomputed from the config on
 * every frame and on every press, so hover and drag start use the same hit area. A press inside
 * the box records the starting mouse position and margins, drags rewrite the margins live relative
 * to that start, and release clamps and saves. Reset writes fixed margins and saves at once;
 * closing clamps, saves and returns to the screen it was opened from.
 */
package com.torrovel.core.chat.ui;

import com.torrovel.core.config.CoreConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class ChatMoveScreen extends class_437 {
    /**
     * Screen switched back to when this one closes.
     */
    private final class_437 parent;
    /**
     * Config fetched once at construction; the margins are edited in place on this object.
     */
    private final CoreConfig cfg;

    /**
     * True only between a left press inside the box and the next release; drag events fall through
     * to the superclass while false.
     */
    private boolean dragging = false;
    /**
     * Mouse position and margins captured at press time; each drag computes an offset from these
     * instead of summing per-event deltas, so the box stays under the point where it was grabbed.
     */
    private int dragStartMouseX, dragStartMouseY;
    private int dragStartLeft, dragStartBottom;

    public ChatMoveScreen(class_437 parent) {
        super(class_2561.method_43470("Move Chat"));
        this.parent = parent;
        this.cfg = CoreConfig.get();
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419())
                .method_46434(field_22789 / 2 - 80, field_22790 - 30, 100, 20)
                .method_46431());
        // Reset saves immediately, and the box jumps because render reads the margins again every
        // frame.
        method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), b -> {
                    cfg.chatLeftMargin = 7;
                    cfg.chatBottomMargin = 28;
                    cfg.save();
                })
                .method_46434(field_22789 / 2 + 30, field_22790 - 30, 80, 20)
                .method_46431());
    }

    // Approximate chat box height: visible lines * 9, at least 40.
    private int approxBoxHeight() {
        // For example 10 visible lines give 90, while 3 lines give 27, which is raised to 40.
        return Math.max(40, cfg.visibleLines * 9);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int boxLeft = cfg.chatLeftMargin;
        // The bottom margin is measured up from the screen bottom: with height 240 and margin 28
        // the box bottom is at 212.
        int boxBottom = field_22790 - cfg.chatBottomMargin;
        int boxWidth = cfg.chatWidth;
        int boxHeight = approxBoxHeight();
        int boxTop = boxBottom - boxHeight;
        int boxRight = boxLeft + boxWidth;

        // Right and bottom edges are exclusive, the same test the press handler uses to start a
        // drag.
        boolean hovered = mouseX >= boxLeft && mouseX < boxRight && mouseY >= boxTop && mouseY < boxBottom;
        int border = hovered || dragging ? 0xFFFFCC33 : 0xFF55AAFF;
        ctx.method_25294(boxLeft, boxTop, boxRight, boxBottom, 0xE0203040);
        ctx.method_25294(boxLeft, boxTop, boxRight, boxTop + 1, border);
        ctx.method_25294(boxLeft, boxBottom - 1, boxRight, boxBottom, border);
        ctx.method_25294(boxLeft, boxTop, boxLeft + 1, boxBottom, border);
        ctx.method_25294(boxRight - 1, boxTop, boxRight, boxBottom, border);

        // Input-bar ghost
        int inputY = boxBottom + 4;
        int inputH = 12;
        // The ghost input bar sits 4 pixels below the box and is inset 2 pixels on each side.
        ctx.method_25294(boxLeft + 2, inputY, boxLeft + boxWidth - 2, inputY + inputH, 0xC0101010);
        ctx.method_25294(boxLeft + 2, inputY, boxLeft + boxWidth - 2, inputY + 1, border);
        ctx.method_25294(boxLeft + 2, inputY + inputH - 1, boxLeft + boxWidth - 2, inputY + inputH, border);

        ctx.method_27534(field_22793, class_2561.method_43470("Drag the chat box to move it"),
                (boxLeft + boxRight) / 2, boxTop + boxHeight / 2 - 8, 0xFFFFFFFF);
        ctx.method_27534(field_22793, class_2561.method_43470("Left: " + cfg.chatLeftMargin + "  Bottom: " + cfg.chatBottomMargin),
                (boxLeft + boxRight) / 2, boxTop + boxHeight / 2 + 4, 0xFFCCCCCC);
        ctx.method_27534(field_22793, this.field_22785, field_22789 / 2, 20, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Buttons get the press first, so clicking Done or Reset over the box never starts a drag.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        int boxLeft = cfg.chatLeftMargin;
        int boxBottom = field_22790 - cfg.chatBottomMargin;
        int boxTop = boxBottom - approxBoxHeight();
        int boxRight = boxLeft + cfg.chatWidth;
        // Only button 0 inside the box starts a drag; other presses are not consumed.
        if (button == 0 && mouseX >= boxLeft && mouseX < boxRight && mouseY >= boxTop && mouseY < boxBottom) {
            dragging = true;
            dragStartMouseX = (int) mouseX;
            dragStartMouseY = (int) mouseY;
            dragStartLeft = cfg.chatLeftMargin;
            dragStartBottom = cfg.chatBottomMargin;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragging) {
            int newLeft = dragStartLeft + (int) (mouseX - dragStartMouseX);
            // Screen Y grows downward, so moving the mouse down shrinks the bottom margin: start
            // 28, mouse moved down 10, result 18.
            int newBottom = dragStartBottom - (int) (mouseY - dragStartMouseY);
            // Left is kept between 0 and screen width minus chat width; if the chat is wider than
            // the screen the upper bound is negative and the outer max yields 0.
            cfg.chatLeftMargin = Math.max(0, Math.min(newLeft, field_22789 - cfg.chatWidth));
            // Bottom margin stays between 14 and screen height minus 60; on a screen shorter than
            // 74 the lower bound of 14 wins.
            cfg.chatBottomMargin = Math.max(14, Math.min(newBottom, field_22790 - 60));
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (dragging) {
            dragging = false;
            // Margins only change in memory while dragging; the release that ends the drag clamps
            // and writes them.
            cfg.clamp();
            cfg.save();
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        // Clamps and saves again on close so the current margins persist, then returns to the
        // parent when a client is present.
        cfg.clamp();
        cfg.save();
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }
}
