/*
 * Checks a controller's Use button through the Controllable integration against a world recreated
 * for each test. A listener counts client-side right-click events, so a test can see that the
 * synthetic use was cancelled while the drag runs. Holding the pad button starts and keeps the
 * drag, and releasing it ends the drag. When the mod is marked as not loaded, every
 * ControllableCompat query answers false. After each test the loaded flag is restored.
 */
package prime.analogleverdrag.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mrcrayfish.controllable.client.binding.ButtonBindings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import prime.analogleverdrag.client.compat.ControllableCompat;
import prime.analogleverdrag.example.Example;

/** Job 14: a game controller's Use button through Controllable. */
class ControllableCompatTest {
    private static final List<PlayerInteractEvent.RightClickBlock> CLIENT_USES = new ArrayList<>();

    @BeforeAll
    static void watchClientUses() {
        Example.start();
        // LOWEST priority with receiveCanceled set to true lets the listener see each event after
        // the other handlers have run, including the ones they cancelled.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, PlayerInteractEvent.RightClickBlock.class, event -> {
            if (event.getLevel().isClientSide()) {
                CLIENT_USES.add(event);
            }
        });
    }

    @BeforeEach
    void newWorld() {
        Example.start();
        // The listener is registered once for the whole class, so its record is cleared before
        // each test.
        CLIENT_USES.clear();
    }

    @AfterEach
    void reinstallControllable() {
        // One test marks Controllable as not loaded, and that state would leak into later tests.
        ModList.get().setLoaded("controllable", true);
    }

    private static void run(String... lines) throws IOException {
        for (String line : lines) {
            Example.run(line);
        }
    }

    @Test
    void useButtonDragsTheLeverWhileHeldAndItsSyntheticUseIsCancelled() throws IOException {
        run("look 0 64 2", "pad press", "tick 1");
        assertEquals(1, CLIENT_USES.size());
        assertTrue(CLIENT_USES.get(0).isCanceled());
        assertTrue(LeverDragClient.isActiveAt(Example.CREATE_LEVER));
        int start = LeverDragTest.serverSignal(Example.CREATE_LEVER);

        run("tick 5", "move 0 -10", "move 0 -80", "tick 1");
        assertTrue(LeverDragClient.isActive(), "the held button keeps the drag past its first ticks");
        // The same 10 + 80 pixels of upward movement that the mouse test in LeverDragTest uses
        // raises the signal by 5 here.
        assertEquals(start + 5, LeverDragTest.serverSignal(Example.CREATE_LEVER));

        run("pad release", "tick 1");
        assertFalse(LeverDragClient.isActive());
    }

    @Test
    void withoutControllableEveryQueryAnswersFalse() throws IOException {
        ModList.get().setLoaded("controllable", false);
        // Even with the button held down and suppression requested, the unloaded mod makes every
        // query report false.
        ButtonBindings.USE_ITEM.setButtonDown(true);
        ControllableCompat.suppressVanillaUseForAWhile();
        run("look 0 64 2", "tick 3");

        assertFalse(ControllableCompat.isUseButtonDownNow());
        assertFalse(ControllableCompat.shouldSuppressVanillaUse());
        assertFalse(LeverDragClient.isActive());
    }
}
