package prime.analogleverdrag.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tracks active server-side drag sessions for supported lever blocks.
 *
 * <p>A session starts when a player begins dragging a supported lever. Session activity is
 * refreshed whenever a drag update is accepted. Sessions that have not been refreshed within a
 * timeout are treated as expired.
 */
public final class DragSessionTracker {
    /** Milliseconds after which an inactive drag session is considered stale. */
    private static final long TIMEOUT_MS = 5000L;

    /** Thread-safe map of players to their currently active lever session. */
    private static final Map<UUID, Session> ACTIVE = new ConcurrentHashMap<>();

    private DragSessionTracker() {
    }

    /**
     * Starts or replaces a drag session for a player.
     *
     * @param player player currently dragging the lever
     * @param pos lever block position
     */
    public static void start(ServerPlayer player, BlockPos pos) {
        // A null player or position never creates a session.
        if (player == null || pos == null) {
            return;
        }
        // The position is stored as an immutable copy, so a mutable position the caller reuses
        // cannot change it. Put replaces any earlier session, so each player holds at most one
        // lever at a time.
        ACTIVE.put(player.getUUID(), new Session(pos.immutable(), System.currentTimeMillis()));
    }

    /**
     * Refreshes an existing or new drag session.
     *
     * @param player player currently dragging the lever
     * @param pos lever block position
     */
    public static void refresh(ServerPlayer player, BlockPos pos) {
        // This is the same as start. A refresh for a different position moves the session there,
        // and one is created when none exists.
        start(player, pos);
    }

    /**
     * Stops the player's active drag session.
     *
     * @param player player whose session should be removed
     * @param pos optional expected position; if supplied and mismatched, the existing session is preserved
     */
    public static void stop(ServerPlayer player, BlockPos pos) {
        if (player == null) {
            return;
        }
        // Without an expected position, any session the player has is removed.
        if (pos == null) {
            ACTIVE.remove(player.getUUID());
            return;
        }
        // Returning null from computeIfPresent deletes the entry. A stop for a different lever
        // keeps the current session.
        ACTIVE.computeIfPresent(player.getUUID(), (uuid, session) -> session.pos.equals(pos) ? null : session);
    }

    /**
     * Checks whether the player has a fresh active drag session on the requested lever.
     *
     * @param player player to check
     * @param pos requested lever block position
     * @return true if the player has an unexpired drag session for exactly this position
     */
    public static boolean isActive(ServerPlayer player, BlockPos pos) {
        if (player == null || pos == null) {
            return false;
        }
        Session session = ACTIVE.get(player.getUUID());
        if (session == null) {
            return false;
        }
        // Expiry is checked only here. For example, a session updated at 1000 ms is still active
        // at 6000 ms and stale at 6001 ms. It is removed even when the requested position differs.
        if (System.currentTimeMillis() - session.updatedAtMs > TIMEOUT_MS) {
            ACTIVE.remove(player.getUUID());
            return false;
        }
        // Equality compares coordinates only, so a mutable position passed in still matches the
        // stored copy.
        return session.pos.equals(pos);
    }

    /**
     * Immutable server-side drag session record.
     *
     * @param pos lever block position currently being dragged
     * @param updatedAtMs system time in milliseconds when the session was last refreshed
     */
    private record Session(BlockPos pos, long updatedAtMs) {
    }
}
