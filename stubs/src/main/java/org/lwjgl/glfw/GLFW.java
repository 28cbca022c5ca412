package org.lwjgl.glfw;

/**
 * Stand-in for LWJGL's GLFW (stubs/, not the real library): the mouse is a device, so its button
 * state and cursor position are what the start (the host) sets.
 */
public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;
    public static final int GLFW_KEY_BACKSPACE = 259;

    private static final int[] BUTTONS = new int[8];
    private static double cursorX;
    private static double cursorY;

    private GLFW() {
    }

    public static int glfwGetMouseButton(long window, int button) {
        // The window handle is ignored in this stub; GLFW reads the button state of that window.
        return BUTTONS[button];
    }

    public static void glfwGetCursorPos(long window, double[] xpos, double[] ypos) {
        xpos[0] = cursorX;
        ypos[0] = cursorY;
    }

    public static void glfwSetCursorPos(long window, double xpos, double ypos) {
        cursorX = xpos;
        cursorY = ypos;
    }

    /** Stand-in only: the device's button goes down (GLFW_PRESS) or up (GLFW_RELEASE). */
    public static void setMouseButton(int button, int action) {
        BUTTONS[button] = action;
    }
}
