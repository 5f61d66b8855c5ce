// Stand-in for Minecraft's text component (intermediary class_2561): content, style and sibling components,
// with the factories, string conversion and JSON serialization torrovel-core calls.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public interface class_2561 {
    class_7417 method_10851();

    class_2583 method_10866();

    List<class_2561> method_10855();

    // Plain string of this component and its siblings, depth first ('§' codes kept as they are).
    default String getString() {
        StringBuilder sb = new StringBuilder();
        appendString(this, sb);
        return sb.toString();
    }

    private static void appendString(class_2561 text, StringBuilder sb) {
        sb.append(text.method_10851().plainString());
        for (class_2561 sibling : text.method_10855()) appendString(sibling, sb);
    }

    default class_5250 method_27661() {
        List<class_2561> siblings = new ArrayList<>(method_10855());
        return new class_5250(method_10851(), siblings, method_10866());
    }

    static class_5250 method_43470(String text) {
        return new class_5250(class_7417.literal(text), new ArrayList<>(), class_2583.field_24360);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key, null), new ArrayList<>(), class_2583.field_24360);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, args), new ArrayList<>(), class_2583.field_24360);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    // JSON form of text components: {"text"|"translate"+"with", colour and flags, "extra": [siblings]}.
    final class class_2562 {
        private class_2562() {
        }

        public static String method_10867(class_2561 text, class_5455 registries) {
            return toJson(text).toString();
        }

        public static class_5250 method_10877(String json, class_5455 registries) {
            return fromJson(JsonParser.parseString(json));
        }

        private static JsonObject toJson(class_2561 text) {
            JsonObject o = new JsonObject();
            class_7417 content = text.method_10851();
            if (content instanceof class_2588 t) {
                o.addProperty("translate", t.method_11022());
                if (t.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.args()) {
                        if (a instanceof class_2561 at) with.add(toJson(at));
                        else if (a instanceof Number n) with.add(n);
                        else if (a instanceof Boolean b) with.add(b);
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", content.plainString());
            }
            class_2583 s = text.method_10866();
            if (s.color != null) o.addProperty("color", s.color.asString());
            if (s.bold != null) o.addProperty("bold", s.bold);
            if (s.italic != null) o.addProperty("italic", s.italic);
            if (s.underlined != null) o.addProperty("underlined", s.underlined);
            if (s.strikethrough != null) o.addProperty("strikethrough", s.strikethrough);
            if (s.obfuscated != null) o.addProperty("obfuscated", s.obfuscated);
            if (!text.method_10855().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (class_2561 sibling : text.method_10855()) extra.add(toJson(sibling));
                o.add("extra", extra);
            }
            return o;
        }

        private static class_5250 fromJson(JsonElement e) {
            if (e == null || e.isJsonNull()) return null;
            if (e.isJsonPrimitive()) return method_43470(e.getAsString());
            if (e.isJsonArray()) {
                class_5250 result = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    class_5250 t = fromJson(part);
                    if (t == null) continue;
                    if (result == null) result = t;
                    else result.method_10852(t);
                }
                return result == null ? method_43473() : result;
            }
            JsonObject o = e.getAsJsonObject();
            class_5250 text;
            if (o.has("translate")) {
                String key = o.get("translate").getAsString();
                List<Object> args = new ArrayList<>();
                if (o.has("with")) {
                    for (JsonElement a : o.getAsJsonArray("with")) {
                        if (a.isJsonPrimitive()) {
                            JsonPrimitive p = a.getAsJsonPrimitive();
                            args.add(p.isNumber() ? p.getAsNumber() : p.isBoolean() ? p.getAsBoolean() : p.getAsString());
                        } else {
                            args.add(fromJson(a));
                        }
                    }
                }
                text = method_43469(key, args.toArray());
            } else if (o.has("text")) {
                text = method_43470(o.get("text").getAsString());
            } else {
                throw new IllegalArgumentException("Don't know how to turn " + e + " into a text component");
            }
            class_5251 color = o.has("color") ? class_5251.parse(o.get("color").getAsString()) : null;
            text.method_10862(new class_2583(color, flag(o, "bold"), flag(o, "italic"), flag(o, "underlined"),
                    flag(o, "strikethrough"), flag(o, "obfuscated"), null, null));
            if (o.has("extra")) {
                for (JsonElement sibling : o.getAsJsonArray("extra")) {
                    class_5250 t = fromJson(sibling);
                    if (t != null) text.method_10852(t);
                }
            }
            return text;
        }

        private static Boolean flag(JsonObject o, String name) {
            return o.has(name) ? o.get(name).getAsBoolean() : null;
        }
    }
}
