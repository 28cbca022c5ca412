package net.minecraft.core;

/** Stand-in for Minecraft's HolderLookup (stubs/, not the real game); the stand-in has no data-driven registries. */
public interface HolderLookup {
    interface Provider {
    }
}
