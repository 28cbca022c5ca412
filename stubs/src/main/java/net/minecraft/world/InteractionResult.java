package net.minecraft.world;

/** Stand-in for Minecraft's InteractionResult (stubs/, not the real game). */
public enum InteractionResult {
    SUCCESS,
    PASS
}
