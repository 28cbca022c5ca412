package net.minecraft.util.datafix;

/** Stand-in for Minecraft's DataFixTypes (stubs/, not the real game); the stand-in upgrades no old data. */
public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
