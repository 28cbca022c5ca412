package com.mrcrayfish.controllable.client.binding;

/** Stand-in for Controllable's ButtonBindings (stubs/, not the real mod): the Use binding. */
public final class ButtonBindings {
    public static final ButtonBinding USE_ITEM = new ButtonBinding();

    private ButtonBindings() {
    }
}
