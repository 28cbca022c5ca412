package com.mojang.blaze3d.platform;

/** Stand-in for Mojang's Window (stubs/, not the real game): a 640 x 360 window at GUI scale 1. */
public final class Window {
    private static final long HANDLE = 1L;

    public long getWindow() {
        return HANDLE;
    }

    /**
     * Fixed here; in the game these follow the window size and the GUI scale.
     */
    public int getGuiScaledWidth() {
        return 640;
    }

    public int getGuiScaledHeight() {
        return 360;
    }
}
