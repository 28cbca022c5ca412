package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Stand-in for Minecraft's MouseHandler (stubs/, not the real game): the GLFW mouse callbacks.
 * A button goes first to InputEvent.MouseButton.Pre, then to the open screen or, in the game, to
 * the bound keys (a Use press is the game's use). Movement goes to a dragging screen or is added
 * up and turns the player once a frame.
 */
public class MouseHandler {
    /** The player.turn call inside turnPlayer, which a redirecting mixin replaces; the launcher sets it. */
    @FunctionalInterface
    public interface TurnCall {
        void turn(LocalPlayer player, double yawDelta, double pitchDelta);
    }

    public TurnCall turnCall = LocalPlayer::turn;

    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;
    private boolean ignoreFirstMove = true;
    private int heldButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onPress(long window, int button, int action, int modifiers) {
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, modifiers)).isCanceled()) {
            return;
        }
        boolean pressed = action == 1;
        heldButton = pressed ? button : -1;
        if (minecraft.screen != null) {
            if (pressed) {
                minecraft.screen.mouseClicked(xpos, ypos, button);
            } else {
                minecraft.screen.mouseReleased(xpos, ypos, button);
            }
            return;
        }
        KeyMapping use = minecraft.options.keyUse;
        if (use.getKey().getValue() == button) {
            use.setDown(pressed);
            if (pressed) {
                // Use starts at once here; the game only counts the click and starts the use in
                // its next tick.
                minecraft.startUseItem();
            }
        }
    }

    public void onMove(long window, double x, double y) {
        if (ignoreFirstMove) {
            ignoreFirstMove = false;
        } else if (minecraft.screen != null) {
            if (heldButton >= 0) {
                minecraft.screen.mouseDragged(x, y, heldButton, x - xpos, y - ypos);
            }
        } else {
            accumulatedDX += x - xpos;
            accumulatedDY += y - ypos;
        }
        xpos = x;
        ypos = y;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void setIgnoreFirstMove() {
        ignoreFirstMove = true;
    }

    /** Turns the player by the movement added up since the last frame, with the game's sensitivity curve. */
    public void handleAccumulatedMovement() {
        double sensitivity = minecraft.options.sensitivity().get() * 0.6D + 0.2D;
        // No smooth-camera or spyglass case here, whereas the game's turnPlayer scales the
        // movement differently for both.
        double scale = sensitivity * sensitivity * sensitivity * 8.0D;
        double yawDelta = accumulatedDX * scale;
        double pitchDelta = accumulatedDY * scale * (minecraft.options.invertYMouse().get() ? -1.0D : 1.0D);
        accumulatedDX = 0.0D;
        accumulatedDY = 0.0D;
        if (minecraft.player != null && (yawDelta != 0.0D || pitchDelta != 0.0D)) {
            turnCall.turn(minecraft.player, yawDelta, pitchDelta);
        }
    }
}
