// Stand-in for Minecraft's keyboard handler (intermediary class_309): the clipboard, kept in memory, and key presses:
// to the open screen, or with none open to the key bindings.
package net.minecraft;

public class class_309 {
    public void onKeyPressed(int keyCode, int scanCode, int modifiers) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) screen.method_25404(keyCode, scanCode, modifiers);
        else class_304.press(keyCode, scanCode);
    }

    private String clipboard = "";

    public void method_1455(String text) {
        clipboard = text;
    }

    public String method_1460() {
        return clipboard;
    }
}
