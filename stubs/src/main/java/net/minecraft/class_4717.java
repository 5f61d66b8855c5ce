// Stand-in for Minecraft's chat input suggestor (intermediary class_4717): places the suggestion window next to
// its text field, above it when the suggestor belongs to the chat screen.
package net.minecraft;

public class class_4717 {
    final class_342 field_21599;
    final boolean field_21605;
    private int windowX;
    private int windowY;
    private int windowWidth;

    public class_4717(class_342 textField, boolean chatScreenSized) {
        this.field_21599 = textField;
        this.field_21605 = chatScreenSized;
    }

    // Local slots: this 0, narrateFirstSuggestion 1, x 2, width 3, height 4, y 5.
    public void method_23920(boolean narrateFirstSuggestion) {
        int x = field_21599.method_46426();
        int width = field_21599.method_25368();
        int height = field_21599.method_25364();
        int y = field_21605 ? field_21599.method_46427() - height - 2 : field_21599.method_46427() + height + 2;
        this.windowX = x;
        this.windowY = y;
        this.windowWidth = width;
    }
}
