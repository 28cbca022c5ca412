package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.ModList;

/**
 * Stand-in for Minecraft's Language (stubs/, not the real game): English texts read from
 * assets/NAMESPACE/lang/en_us.json of the game and of every loaded mod.
 */
public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> texts = new HashMap<>();
    private final Set<String> loadedNamespaces = new HashSet<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        load("minecraft");
        ModList.get().getModIds().forEach(this::load);
        return texts.getOrDefault(key, key);
    }

    private void load(String namespace) {
        if (!loadedNamespaces.add(namespace)) {
            return;
        }
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                Map<String, String> file = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
                // Entries go in unchanged; the game rewrites %d and %f placeholders to %s when
                // loading, so such entries format differently here.
                texts.putAll(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
