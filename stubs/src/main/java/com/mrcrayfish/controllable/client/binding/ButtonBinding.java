package com.mrcrayfish.controllable.client.binding;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for Controllable's ButtonBinding (stubs/, not the real mod): a controller button bound
 * to an action. A press of the Use binding does the game's use, as Controllable fires it.
 */
public class ButtonBinding {
    private boolean buttonDown;

    public boolean isButtonDown() {
        return buttonDown;
    }

    /** Stand-in only: the controller's button goes down or up. */
    public void setButtonDown(boolean down) {
        boolean pressed = down && !buttonDown;
        buttonDown = down;
        if (pressed && this == ButtonBindings.USE_ITEM) {
            Minecraft.getInstance().startUseItem();
        }
    }
}
