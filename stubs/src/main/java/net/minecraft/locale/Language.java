// Stand-in for Minecraft's net.minecraft.locale.Language (en_us strings: a few vanilla ones plus every assets/*/lang/en_us.json found)
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    private Language() {
        strings.put("multiplayer.player.joined", "%s joined the game");
        strings.put("multiplayer.player.left", "%s left the game");
        strings.put("container.chest", "Chest");
        strings.put("commands.help.failed", "Unknown command or insufficient permissions");
        try {
            ClassLoader cl = Language.class.getClassLoader();
            // Only these two namespaces are read, from the classpath; Minecraft's client loads
            // en_us.json for every namespace in its resource packs.
            for (String ns : new String[] {"watch_jar", "minecraft"}) {
                Enumeration<URL> urls = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                        o.entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            // no lang files: keys stay untranslated, as in the game
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) { return strings.getOrDefault(key, key); }
}
