package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;

/** Stand-in for Minecraft's LayeredDraw (stubs/, not the real game): the HUD's layers, drawn in order. */
public class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }

    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) {
        layers.add(layer);
        return this;
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        // Layers are not pushed apart in depth here, unlike the game.
        for (Layer layer : layers) {
            layer.render(guiGraphics, deltaTracker);
        }
    }
}
