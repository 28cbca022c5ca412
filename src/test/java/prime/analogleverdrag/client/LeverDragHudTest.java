/*
 * Renders frames and samples single pixels against the sky colour to find where the drag overlay
 * is drawn. This shows the slider only during a drag, the show_interface switch hiding it without
 * ending the drag, and the linear offsets moving it. It also shows the crank dial using its own
 * circular offsets.
 */
package prime.analogleverdrag.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import prime.analogleverdrag.example.Example;

/**
 * Job 13: the drag interface over the game view. In the 640 x 360 view the slider's panel spans
 * x 336..380 and the crank's panel x 336..461, both from the crosshair's right.
 */
class LeverDragHudTest {
    /**
     * The colour of an empty sky pixel; any other value means the overlay covers that point.
     */
    private static final int SKY = 0xFF6C8FB8;

    @BeforeEach
    void newWorld() {
        Example.start();
    }

    private static int pixel(int x, int y) {
        BufferedImage frame = Minecraft.getInstance().renderFrame();
        return frame.getRGB(x, y);
    }

    private static void run(String... lines) throws IOException {
        for (String line : lines) {
            Example.run(line);
        }
    }

    @Test
    void sliderIsDrawnBesideTheCrosshairOnlyWhileDragging() throws IOException {
        assertEquals(SKY, pixel(340, 130));
        run("look 0 64 2", "press", "tick 1");
        assertNotEquals(SKY, pixel(340, 130));
        // x 450 lies inside the crank panel (336..461) but outside the slider panel (336..380).
        assertEquals(SKY, pixel(450, 130), "the slider is narrower than the crank dial");

        run("set show_interface false");
        assertEquals(SKY, pixel(340, 130));
        assertTrue(LeverDragClient.isActive(), "hiding the interface keeps the drag");

        // Offsets of +100 x and -20 y move the sampled slider point from (340, 130) to (440, 110).
        run("set show_interface true", "set linear_offset_x 100", "set linear_offset_y -20");
        assertEquals(SKY, pixel(340, 130));
        assertNotEquals(SKY, pixel(440, 110));
        run("release", "tick 1");
        assertEquals(SKY, pixel(440, 110));
    }

    @Test
    void crankDialIsDrawnWithItsOwnOffsets() throws IOException {
        // The large linear offset would carry a slider away; the crank dial stays at x 450 because
        // it ignores the linear offsets.
        run("set linear_offset_x 200", "look 0 64 -2", "press", "tick 1");
        assertNotEquals(SKY, pixel(450, 130));

        // A circular y offset of 100 moves the sampled point down from y 130 to y 230.
        run("set circular_offset_y 100");
        assertEquals(SKY, pixel(450, 130));
        assertNotEquals(SKY, pixel(450, 230));
        run("release", "tick 1");
    }
}
