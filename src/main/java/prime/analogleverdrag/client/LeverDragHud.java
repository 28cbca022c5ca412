/*
 * Draws the drag interface as a GUI layer above all others, only while LeverDragClient reports an
 * active drag and show_interface is on. The widget is anchored 16 pixels right of the screen
 * centre and centred vertically on it, then moved by the configured offsets. The live signal, and
 * either the crank angle or the inversion and stepped flags, go to the config screen's preview
 * drawers at scale 1.
 */
package prime.analogleverdrag.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.config.ClientConfig;

/**
 * The drag interface over the game view: while a lever is dragged, the slider or the crank dial
 * beside the crosshair, drawn as the config screen draws its previews.
 */
public final class LeverDragHud {
    private static final ResourceLocation LAYER_ID = ResourceLocation.fromNamespaceAndPath(AnalogLeverDrag.MOD_ID, "lever_drag");

    /** Gap between the crosshair and the near edge of the interface, before the offsets. */
    private static final int CROSSHAIR_GAP = 16;

    private LeverDragHud() {
    }

    static void register(RegisterGuiLayersEvent event) {
        event.registerAboveAll(LAYER_ID, LeverDragHud::render);
    }

    static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        // show_interface only hides the visuals; the drag itself goes on.
        if (!LeverDragClient.isActive() || !ClientConfig.SHOW_INTERFACE.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Example: a 320 by 240 GUI gives left 176 and centreY 120, before the offsets.
        int left = graphics.guiWidth() / 2 + CROSSHAIR_GAP;
        int centerY = graphics.guiHeight() / 2;
        boolean showPanel = ClientConfig.SHOW_INTERFACE_PANEL.get();
        // The crank gets the dial with its turn angle; every other lever gets the slider with its
        // inversion and stepped-lever look.
        if (LeverDragClient.isCircularActive()) {
            ClientConfigScreen.drawScaledCircularPreview(graphics, minecraft.font,
                left + ClientConfig.CIRCULAR_OFFSET_X.get(),
                centerY - ClientConfigScreen.CIRCULAR_PREVIEW_H / 2 + ClientConfig.CIRCULAR_OFFSET_Y.get(),
                1.0F, LeverDragClient.getSignal(), LeverDragClient.getCrankVisualAngleDegrees(), showPanel);
        } else {
            ClientConfigScreen.drawScaledLinearPreview(graphics, minecraft.font,
                left + ClientConfig.LINEAR_OFFSET_X.get(),
                centerY - ClientConfigScreen.LINEAR_PREVIEW_H / 2 + ClientConfig.LINEAR_OFFSET_Y.get(),
                1.0F, LeverDragClient.getSignal(), LeverDragClient.isLinearVisuallyInverted(),
                LeverDragClient.isDnDecorSteppedLeverActive(), showPanel, ClientConfig.SHOW_STEP_MARKERS.get());
        }
    }
}
