/*
 * Exercises DragSessionTracker's static start, refresh, stop and isActive calls with one server
 * player, checking that a session matches only the player and block position it began with and
 * that it lapses on wall-clock time.
 */
package prime.analogleverdrag.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;

/** The session rules the server guard rests on: the same player and position, within 5 s of the last refresh. */
class DragSessionTrackerTest {
    private static final BlockPos LEVER = new BlockPos(0, 64, 2);

    /**
     * JUnit builds a new test instance for each method, so each test gets its own player with a
     * fresh random UUID, and a session left over from the other test does not match it.
     */
    private final ServerPlayer player = new ServerPlayer(new ServerLevel(new DimensionDataStorage(Map.of())), UUID.randomUUID(), "Dev");

    @Test
    void sessionMatchesItsPlayerAndPositionAndAStopForAnotherLeverKeepsIt() {
        // Built as a new BlockPos rather than LEVER, so the checks against LEVER show that
        // positions match by value.
        DragSessionTracker.start(player, new BlockPos(0, 64, 2));

        assertTrue(DragSessionTracker.isActive(player, LEVER));
        assertFalse(DragSessionTracker.isActive(player, LEVER.relative(Direction.UP)));
        ServerPlayer other = new ServerPlayer((ServerLevel) player.level(), UUID.randomUUID(), "Other");
        assertFalse(DragSessionTracker.isActive(other, LEVER));

        DragSessionTracker.stop(player, LEVER.relative(Direction.UP));
        assertTrue(DragSessionTracker.isActive(player, LEVER));
        DragSessionTracker.stop(player, LEVER);
        assertFalse(DragSessionTracker.isActive(player, LEVER));
    }

    @Test
    void sessionExpiresFiveSecondsAfterItsLastRefresh() throws InterruptedException {
        // Timeline: start at 0 s and refresh at 3 s. At 6 s the session is still active, though 6
        // s have passed since the start. At 8.1 s, 5.1 s after the refresh, it is gone.
        DragSessionTracker.start(player, LEVER);
        Thread.sleep(3000L);
        DragSessionTracker.refresh(player, LEVER);
        Thread.sleep(3000L);
        assertTrue(DragSessionTracker.isActive(player, LEVER));
        Thread.sleep(2100L);
        assertFalse(DragSessionTracker.isActive(player, LEVER));
    }
}
