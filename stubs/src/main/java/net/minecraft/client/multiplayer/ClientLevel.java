package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ClientLevel (stubs/, not the real game): the client's copy of the level. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
