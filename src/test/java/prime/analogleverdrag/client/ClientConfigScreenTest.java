/*
 * Drives the mod's config screen with scripted clicks, key presses and ticks at fixed coordinates
 * in a 640 x 360 window, then reads widget labels, field text colours, saved config values and
 * rendered pixels. Each test opens a fresh screen through the "config" command. The tests cover
 * the tabs and their translations, range checking that blocks Done, saving both specs, Cancel, the
 * per-field and global resets, and a preview that follows a mouse drag.
 */
package prime.analogleverdrag.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import prime.analogleverdrag.config.ClientConfig;
import prime.analogleverdrag.config.CommonConfig;
import prime.analogleverdrag.example.Example;

/** Job 12: the config screen, opened through the factory the mod registers. Coordinates are for the 640 x 360 window. */
class ClientConfigScreenTest {
    /**
     * The four tabs sit on row y 44; the Visual tab at x 390, clicked inline below, lies between
     * Sensitivity and Controls.
     */
    private static final String POSITION_TAB = "click 100 44";
    private static final String SENSITIVITY_TAB = "click 250 44";
    private static final String CONTROLS_TAB = "click 520 44";
    private static final String FIRST_FIELD = "click 450 99";
    private static final String FIRST_RESET = "click 560 99";
    private static final String SECOND_TOGGLE = "click 450 125";
    private static final String CANCEL = "click 220 340";
    private static final String RESET_DEFAULTS = "click 320 340";
    private static final String DONE = "click 420 340";

    @BeforeEach
    void openScreen() throws IOException {
        Example.start();
        Example.run("config");
    }

    private static void run(String... lines) throws IOException {
        for (String line : lines) {
            Example.run(line);
        }
    }

    private static List<String> labels() {
        // Every child is cast to AbstractWidget, so a child of any other type fails the test with
        // a ClassCastException.
        return Minecraft.getInstance().screen.children().stream().map(widget -> ((AbstractWidget) widget).getMessage().getString()).toList();
    }

    private static EditBox firstField() {
        // Finds the first edit box on the current tab; orElseThrow fails the test if that tab has
        // none.
        return (EditBox) Minecraft.getInstance().screen.children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
    }

    @Test
    void factoryOpensTheScreenWithItsTabsInEnglish() throws IOException {
        assertInstanceOf(ClientConfigScreen.class, Minecraft.getInstance().screen);
        assertEquals("Analog Lever Drag Settings", Minecraft.getInstance().screen.getTitle().getString());
        assertEquals(List.of("Overlay Position", "Sensitivity", "Visual", "Controls"), labels().subList(0, 4));
        for (String tab : List.of(POSITION_TAB, SENSITIVITY_TAB, CONTROLS_TAB, "click 390 44")) {
            run(tab);
            // An untranslated key would show up as raw text containing the mod id or starting with
            // "gui.".
            labels().forEach(label -> assertFalse(label.contains("analogleverdrag") || label.startsWith("gui."), label));
        }
    }

    @Test
    void outOfRangeValueTurnsRedAndDoneSavesNothing() throws IOException {
        // SECOND_TOGGLE turns the Create analog lever off (see the next test), and "backspace 1"
        // clears the default "0" before 401 is typed, which is out of range.
        run(CONTROLS_TAB, SECOND_TOGGLE, POSITION_TAB, FIRST_FIELD, "backspace 1", "type 401");
        // The colours follow the text on the next rendered frame.
        run("tick 1");
        // 0xFFFF5555 is the error red, and 0xFFE0E0E0 below is the normal text colour.
        assertEquals(0xFFFF5555, firstField().getTextColor());

        run(DONE);
        assertInstanceOf(ClientConfigScreen.class, Minecraft.getInstance().screen, "the screen stays open with the range error");
        assertEquals(0, ClientConfig.LINEAR_OFFSET_X.get());
        // One invalid field blocks saving both specs: the toggle on the other tab stays at its
        // default as well.
        assertEquals(true, CommonConfig.ENABLE_CREATE_ANALOG_LEVER.get());

        run(FIRST_FIELD, "backspace 3", "type -400", "tick 1");
        assertEquals(0xFFE0E0E0, firstField().getTextColor());
    }

    @Test
    void doneSavesBothSpecsAndCancelDiscards() throws IOException {
        // "backspace 4" removes the four characters of the default "0.65", and "1,25" is read as
        // 1.25, comma included.
        run(SENSITIVITY_TAB, FIRST_FIELD, "backspace 4", "type 1,25", CONTROLS_TAB, SECOND_TOGGLE, DONE);
        assertNull(Minecraft.getInstance().screen);
        assertEquals(1.25D, ClientConfig.LINEAR_SENSITIVITY.get());
        assertEquals(false, CommonConfig.ENABLE_CREATE_ANALOG_LEVER.get());

        // Cancel closes the screen but throws away the typed digit, so the offset keeps its saved
        // 0.
        run("config", POSITION_TAB, FIRST_FIELD, "type 5", CANCEL);
        assertNull(Minecraft.getInstance().screen);
        assertEquals(0, ClientConfig.LINEAR_OFFSET_X.get());
    }

    @Test
    void resetFieldAndResetDefaultsRestoreTheDefaults() throws IOException {
        // The field's own reset button puts "0" back in the text without saving anything.
        run(POSITION_TAB, FIRST_FIELD, "type 7", FIRST_RESET);
        assertEquals("0", firstField().getValue());

        // Reset defaults covers fields on every tab, both the typed position 7 and the sensitivity
        // 9, before Done saves the defaults.
        run(FIRST_FIELD, "type 7", SENSITIVITY_TAB, FIRST_FIELD, "type 9", RESET_DEFAULTS, DONE);
        assertEquals(0, ClientConfig.LINEAR_OFFSET_X.get());
        assertEquals(0.65D, ClientConfig.LINEAR_SENSITIVITY.get());
    }

    @Test
    void visualPreviewFollowsAMouseDrag() throws IOException {
        // The analog preview's handle, drawn at signal 15 at the bottom of the orientation-aware slider.
        int handleX = 381;
        int handleY = 202;
        int handleColour = 0xFFDDAE6A;
        BufferedImage before = Minecraft.getInstance().renderFrame();
        assertNotEquals(handleColour, before.getRGB(handleX, handleY));

        // Pressing at the top of the slider and dragging to y 214, past its bottom, moves the
        // handle to signal 15, where the colour is sampled.
        run("click 381 105", "drag 381 214");
        assertEquals(handleColour, Minecraft.getInstance().renderFrame().getRGB(handleX, handleY));
    }
}
