// Stand-in for Minecraft's key binding (intermediary class_304): a bound key and a count of unhandled presses.
package net.minecraft;

public class class_304 {
    // Every binding made, so a key press reaches the ones bound to that key.
    private static final java.util.List<class_304> ALL = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final String translationKey;
    private final String category;
    private final class_3675.class_307 type;
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
        ALL.add(this);
    }

    // A key pressed with no screen open counts as one press of every binding bound to it.
    public static void press(int keyCode, int scanCode) {
        for (class_304 binding : ALL) {
            if (binding.method_1417(keyCode, scanCode)) binding.timesPressed++;
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        if (type == class_3675.class_307.field_1668) return keyCode == code;
        if (type == class_3675.class_307.field_1671) return scanCode == code;
        return false;
    }

    @Override
    public String toString() {
        return translationKey + " (" + category + ")";
    }
}
