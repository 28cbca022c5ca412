package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for FML's ModList (stubs/, not the real loader): which mods are installed. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> modIds = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    public Set<String> getModIds() {
        return Set.copyOf(modIds);
    }

    /** Stand-in only: installs or removes a mod, as the mods folder would. */
    public void setLoaded(String modId, boolean loaded) {
        if (loaded) {
            modIds.add(modId);
        } else {
            modIds.remove(modId);
        }
    }
}
