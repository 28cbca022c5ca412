package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's (defaulted) Registry (stubs/, not the real game): ids to values and
 * back; an unknown value or id answers the default entry, as the game's defaulted registries do.
 */
public class Registry<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // A repeated id overwrites silently here; the game's registries reject duplicates.
        registry.byKey.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }

    public T get(ResourceLocation id) {
        T value = byKey.get(id);
        return value != null ? value : byKey.get(defaultKey);
    }

    public boolean containsKey(ResourceLocation id) {
        return byKey.containsKey(id);
    }
}
