package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's AttachFace (stubs/, not the real game): what a lever is mounted on. */
public enum AttachFace {
    FLOOR,
    WALL,
    CEILING
}
