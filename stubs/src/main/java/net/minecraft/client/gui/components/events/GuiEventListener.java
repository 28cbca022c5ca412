package net.minecraft.client.gui.components.events;

/** Stand-in for Minecraft's GuiEventListener (stubs/, not the real game): mouse and keyboard input of a GUI element. */
public interface GuiEventListener {
    /**
     * mouseMoved, mouseScrolled and keyReleased, which the game declares, are absent here.
     */
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean charTyped(char codePoint, int modifiers) {
        return false;
    }

    default void setFocused(boolean focused) {
    }
}
