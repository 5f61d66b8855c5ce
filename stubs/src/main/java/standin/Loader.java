// Stand-in for Fabric Loader's start: reads every fabric.mod.json on the class path, applies the
// mods' mixin configs, then runs the "main" entrypoints and then the "client" ones.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class Loader {
    public record Mod(String id, String version, List<String> mainEntrypoints, List<String> clientEntrypoints, List<String> mixinConfigs) {}

    private static Map<String, Mod> mods;
    private static boolean booted;

    private Loader() {}

    public static synchronized Map<String, Mod> mods() {
        if (mods != null) return mods;
        Map<String, Mod> found = new LinkedHashMap<>();
        try {
            Enumeration<URL> urls = Loader.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    JsonObject entry = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    Mod mod = new Mod(json.get("id").getAsString(), json.get("version").getAsString(),
                            strings(entry.get("main")), strings(entry.get("client")), strings(json.get("mixins")));
                    found.put(mod.id(), mod);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
        mods = Collections.unmodifiableMap(found);
        return mods;
    }

    private static List<String> strings(JsonElement element) {
        List<String> out = new ArrayList<>();
        if (element != null) element.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** Applies the mixins, then runs every main entrypoint and then every client entrypoint, once. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        List<String> configs = new ArrayList<>();
        mods().values().forEach(m -> configs.addAll(m.mixinConfigs()));
        MixinBoot.apply(configs);
        try {
            for (Mod m : mods().values()) {
                for (String name : m.mainEntrypoints()) ((ModInitializer) create(name)).onInitialize();
            }
            for (Mod m : mods().values()) {
                for (String name : m.clientEntrypoints()) ((ClientModInitializer) create(name)).onInitializeClient();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create an entrypoint", e);
        }
        MixinBoot.check();
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
