// Stand-in for Minecraft's translatable text content (intermediary class_2588): a translation key with
// arguments. Its string is the key's entry in the language map, or the key itself when there is none.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_2588 implements class_7417 {
    // Translation key -> pattern ("%s", "%1$s", "%%"); filled by whoever loads language files.
    public static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    private final String key;
    private final Object[] args;

    class_2588(String key, Object[] args) {
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    public String method_11022() {
        return key;
    }

    Object[] args() {
        return args;
    }

    @Override
    public String plainString() {
        String pattern = LANGUAGE.get(key);
        return pattern == null ? key : format(pattern);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2588 t && t.key.equals(key) && java.util.Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + java.util.Arrays.hashCode(args);
    }

    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                i++;
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
            } else if (d == 's') {
                out.append(arg(next++));
                i += 2;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j > i + 1 && pattern.startsWith("$s", j)) {
                    out.append(arg(Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 2;
                } else {
                    // A percent sign before another letter, such as %d, is kept here, while the
                    // game treats unsupported format letters as a translation error.
                    out.append(c);
                    i++;
                }
            }
        }
        return out.toString();
    }

    private String arg(int index) {
        // An out-of-range index gives an empty string here, while the game treats it as a
        // translation error.
        if (index < 0 || index >= args.length) return "";
        Object a = args[index];
        return a instanceof class_2561 t ? t.getString() : String.valueOf(a);
    }
}
