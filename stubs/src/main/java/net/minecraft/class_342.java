// Stand-in for Minecraft's text field widget (intermediary class_342): real text editing with a cursor and
// selection, maximum length, change listener, placeholder, character typing and key handling (backspace,
// delete, arrows, home/end, select-all). Only the members torrovel-core calls.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int selectionStart;
    private int selectionEnd;
    private boolean drawsBackground = true;
    private boolean editable = true;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        method_1883(this.text.length(), false);
        onChanged();
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            onChanged();
        }
        method_1883(Math.min(selectionStart, text.length()), false);
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public int method_1881() {
        return selectionStart;
    }

    public void method_1875(int cursor) {
        selectionStart = Math.max(0, Math.min(cursor, text.length()));
    }

    public void method_1883(int cursor, boolean extendSelection) {
        method_1875(cursor);
        if (!extendSelection) {
            selectionEnd = selectionStart;
        }
    }

    public void method_1867(String insert) {
        int from = Math.min(selectionStart, selectionEnd);
        int to = Math.max(selectionStart, selectionEnd);
        StringBuilder clean = new StringBuilder();
        for (char c : insert.toCharArray()) {
            if (isValidChar(c)) {
                clean.append(c);
            }
        }
        int room = maxLength - (text.length() - (to - from));
        if (room <= 0) {
            return;
        }
        String added = clean.length() > room ? clean.substring(0, room) : clean.toString();
        text = text.substring(0, from) + added + text.substring(to);
        method_1883(from + added.length(), false);
        onChanged();
    }

    private void erase(int offset) {
        if (selectionStart != selectionEnd) {
            method_1867("");
            return;
        }
        int target = Math.max(0, Math.min(selectionStart + offset, text.length()));
        int from = Math.min(target, selectionStart);
        int to = Math.max(target, selectionStart);
        if (from != to) {
            text = text.substring(0, from) + text.substring(to);
            method_1883(from, false);
            onChanged();
        }
    }

    private void onChanged() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }

    private boolean isActive() {
        return field_22764 && method_25370() && editable;
    }

    private static boolean isValidChar(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!isActive()) {
            return false;
        }
        if (isValidChar(chr)) {
            method_1867(Character.toString(chr));
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!isActive()) {
            return false;
        }
        boolean shift = (modifiers & 1) != 0;
        boolean control = (modifiers & 2) != 0;
        // Copy, cut and paste (Control with C, X or V) are not handled, and Control does not make
        // the arrows or erase keys work word by word, unlike Minecraft's text field, which does
        // both.
        switch (keyCode) {
            case 65:
                if (!control) {
                    return false;
                }
                method_1883(text.length(), false);
                selectionEnd = 0;
                return true;
            case 259:
                erase(-1);
                return true;
            case 261:
                erase(1);
                return true;
            case 262:
                method_1883(shift || selectionStart == selectionEnd ? selectionStart + 1
                        : Math.max(selectionStart, selectionEnd), shift);
                return true;
            case 263:
                method_1883(shift || selectionStart == selectionEnd ? selectionStart - 1
                        : Math.min(selectionStart, selectionEnd), shift);
                return true;
            case 268:
                method_1883(0, shift);
                return true;
            case 269:
                method_1883(text.length(), shift);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - method_46426() - (drawsBackground ? 4 : 0);
        int index = 0;
        while (index < text.length() && width(text.substring(0, index + 1)) <= offset) {
            index++;
        }
        // Shift-click never extends the selection here, unlike Minecraft's field, which extends it
        // while Shift is held.
        method_1883(index, false);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        if (drawsBackground) {
            context.method_25294(x - 1, y - 1, x + field_22758 + 1, y + field_22759 + 1,
                    method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        }
        int textX = drawsBackground ? x + 4 : x;
        int textY = drawsBackground ? y + (field_22759 - 8) / 2 : y;
        context.method_44379(x, y, x + field_22758, y + field_22759);
        if (text.isEmpty() && placeholder != null && !method_25370()) {
            context.method_27535(textRenderer, placeholder, textX, textY, 0xFF707070);
        } else {
            context.method_51433(textRenderer, text, textX, textY, editable ? 0xFFE0E0E0 : 0xFF707070, true);
            // The cursor does not blink, the selection is not highlighted, and the text never
            // scrolls sideways, so any part wider than the box is cut off by the scissor;
            // Minecraft's field blinks its cursor, highlights the selection and scrolls to keep
            // the cursor in view.
            if (method_25370()) {
                int cursorX = textX + width(text.substring(0, selectionStart));
                context.method_25294(cursorX, textY - 1, cursorX + 1, textY + 10, 0xFFD0D0D0);
            }
        }
        context.method_44380();
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }

    private int width(String s) {
        return textRenderer == null ? 0 : textRenderer.method_1727(s);
    }
}
