package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Stand-in for Minecraft's KeyMapping (stubs/, not the real game): a named binding and whether it is down. */
public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private boolean down;

    /**
     * The category is ignored and nothing is registered here, whereas the game's constructor
     * records the mapping by name and by key.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
