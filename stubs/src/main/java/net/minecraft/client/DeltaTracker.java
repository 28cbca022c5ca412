package net.minecraft.client;

/** Stand-in for Minecraft's DeltaTracker (stubs/, not the real game): the partial tick of a frame. */
public interface DeltaTracker {
    DeltaTracker ONE = ignored -> 1.0F;

    /**
     * The game's DeltaTracker also offers getGameTimeDeltaTicks and getRealtimeDeltaTicks.
     */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
