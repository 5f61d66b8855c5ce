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

/**
 * Reads each fabric.mod.json on the class path, plus the entries of standin-mods.json, into a
 * cached map keyed by mod id. The first boot() applies every mod's mixin configs, runs all main
 * entrypoints and then all client ones, reads the en_us language files and fails on any mixin
 * error.
 */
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
                    // Entrypoint and mixin entries must be plain strings here. fabric.mod.json
                    // also allows objects for them (adapter/value entrypoints, config/environment
                    // mixins), and getAsString throws on those in this stub.
                    Mod mod = new Mod(json.get("id").getAsString(), json.get("version").getAsString(),
                            strings(entry.get("main")), strings(entry.get("client")), strings(json.get("mixins")));
                    found.put(mod.id(), mod);
                }
            }
            // The other mods whose stand-ins are in stubs count as installed (no entrypoints or mixins of their own).
            Enumeration<URL> others = Loader.class.getClassLoader().getResources("standin-mods.json");
            while (others.hasMoreElements()) {
                try (Reader r = new InputStreamReader(others.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
                        JsonObject json = e.getAsJsonObject();
                        String id = json.get("id").getAsString();
                        found.putIfAbsent(id, new Mod(id, json.get("version").getAsString(), List.of(), List.of(), List.of()));
                    }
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
        loadLanguages();
        MixinBoot.check();
    }

    /**
     * The client's resource load after the mods' init: every assets/NAMESPACE/lang/en_us.json on the class path (in
     * folders and jars) goes into the language map that translatable texts read.
     */
    static void loadLanguages() {
        try {
            Enumeration<URL> roots = Loader.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    try (java.util.stream.Stream<java.nio.file.Path> dirs = java.nio.file.Files.list(java.nio.file.Path.of(root.toURI()))) {
                        for (java.nio.file.Path lang : dirs.map(d -> d.resolve("lang/en_us.json")).toList()) {
                            if (java.nio.file.Files.isRegularFile(lang)) readLanguage(java.nio.file.Files.newInputStream(lang));
                        }
                    }
                } else if (root.openConnection() instanceof java.net.JarURLConnection connection) {
                    java.util.jar.JarFile jar = connection.getJarFile();
                    for (java.util.jar.JarEntry entry : java.util.Collections.list(jar.entries())) {
                        if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) readLanguage(jar.getInputStream(entry));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the language files", e);
        }
    }

    private static void readLanguage(java.io.InputStream in) throws java.io.IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonParser.parseReader(r).getAsJsonObject().entrySet()
                    .forEach(e -> net.minecraft.class_2588.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    private static Object create(String className) throws ReflectiveOperationException {
        // Only a no-argument constructor is used, so an entrypoint written as Class::member, which
        // Fabric Loader's default adapter accepts, fails here.
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
