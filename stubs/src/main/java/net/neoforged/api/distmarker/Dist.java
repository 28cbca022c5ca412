package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's Dist (stubs/, not the real loader). */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
