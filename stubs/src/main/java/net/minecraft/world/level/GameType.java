package net.minecraft.world.level;

/** Stand-in for Minecraft's GameType (stubs/, not the real game): a player's game mode. */
public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    /** Adventure and spectator players may not place or break blocks. */
    public boolean isBlockPlacingRestricted() {
        return this == ADVENTURE || this == SPECTATOR;
    }
}
