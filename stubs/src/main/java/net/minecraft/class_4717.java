// Stand-in for Minecraft's chat input suggestor (intermediary class_4717): while its text field holds a command
// name being typed ("/" and a first word), it offers the client's known commands starting with that word in a
// window of 12-pixel rows; for the chat screen the window sits above the anchor y (the chat field's usual y,
// 12 above the screen's bottom), elsewhere below the field.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;

public class class_4717 {
    final class_342 field_21599;
    final boolean field_21605;
    private final List<String> suggestions = new ArrayList<>();
    private boolean shown;
    private int windowX;
    private int windowY;
    private int windowWidth;
    private int widest;

    public class_4717(class_342 textField, boolean chatScreenSized) {
        this.field_21599 = textField;
        this.field_21605 = chatScreenSized;
    }

    // Recomputes the suggestions from the field's text and shows or hides the window.
    public void refresh() {
        suggestions.clear();
        String text = field_21599.method_1882();
        var dispatcher = ClientCommandInternals.getActiveDispatcher();
        if (text.startsWith("/") && !text.contains(" ") && dispatcher != null) {
            for (String name : dispatcher.names()) if (name.startsWith(text.substring(1))) suggestions.add(name);
        }
        widest = 0;
        for (String name : suggestions) widest = Math.max(widest, class_327.of(class_310.method_1551()).method_1727(name) + 2);
        shown = !suggestions.isEmpty();
        if (shown) method_23920(false);
    }

    // Local slots: this 0, narrateFirstSuggestion 1, x 2, width 3, height 4, y 5.
    public void method_23920(boolean narrateFirstSuggestion) {
        int x = field_21599.method_46426();
        int width = widest;
        int height = Math.min(10, suggestions.size()) * 12;
        int y = field_21605 ? class_310.method_1551().method_22683().method_4502() - 12 : field_21599.method_46427();
        this.windowX = x;
        this.windowY = field_21605 ? y - height : y + field_21599.method_25364() + 2;
        this.windowWidth = width;
    }

    public void render(class_332 context) {
        if (!shown) return;
        int rows = Math.min(10, suggestions.size());
        context.method_25294(windowX, windowY, windowX + windowWidth, windowY + rows * 12, 0xD0000000);
        for (int i = 0; i < rows; i++) {
            context.method_51433(class_327.of(class_310.method_1551()), suggestions.get(i), windowX + 1, windowY + 2 + i * 12, 0xFFA0A0A0, true);
        }
    }
}
