package prime.analogleverdrag;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import prime.analogleverdrag.network.DragSessionTracker;
import prime.analogleverdrag.util.LeverAccess;

/**
 * Shared server-side interaction guard.
 * The client can be modified, so the server must not trust that a vanilla use interaction
 * was canceled before it reached the server. While a drag session is active on a supported,
 * writable lever, the server drops the original right-click interaction.
 */
public final class CommonEvents {
    private CommonEvents() {
    }

    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        // The client copy of this event is handled by ClientEvents. This guard acts only on the
        // logical server.
        if (event.getLevel().isClientSide()) {
            return;
        }

        // Only the main-hand interaction is guarded.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        // Only real server players can own a drag session. Any other entity keeps the vanilla
        // interaction.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        final BlockState state = event.getLevel().getBlockState(event.getPos());
        if (!LeverAccess.isSupported(state)) {
            return;
        }

        final BlockEntity blockEntity = event.getLevel().getBlockEntity(event.getPos());
        // A lever whose signal cannot be written can never be dragged, so its vanilla use is never
        // blocked.
        if (!LeverAccess.canWriteSignal(state, blockEntity)) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER bypass drag cancel: compat cannot write signal pos={} block={} player={}",
                    event.getPos(), LeverAccess.getBlockId(state), event.getEntity().getScoreboardName());
            return;
        }

        // Sessions are matched by both player and position. A drag on another lever, or by another
        // player, does not block this click.
        if (!DragSessionTracker.isActive(player, event.getPos())) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER vanilla use allowed: no active drag session pos={} block={} player={}",
                    event.getPos(), LeverAccess.getBlockId(state), event.getEntity().getScoreboardName());
            return;
        }

        // During an active drag session on this lever, the original use is consumed.
        AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER RightClickBlock cancel original use during active drag pos={} block={} player={}",
                event.getPos(), LeverAccess.getBlockId(state), event.getEntity().getScoreboardName());
        // Canceling alone is not enough. SUCCESS also marks the click as handled, so nothing
        // further acts on it as a normal use.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
