package prime.analogleverdrag.mixin;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.client.LeverDragClient;

/**
 * Intercepts vanilla camera turning while a compatible analog lever is being dragged.
 *
 * <p>Minecraft's {@code turnPlayer} method converts raw mouse movement into yaw and pitch
 * changes. Normally we let that method run unchanged. When this mixin detects that the player is
 * dragging a lever, {@link LeverDragClient#onMouseTurn(double, double)} consumes the mouse delta,
 * updates the lever, and returns {@code true}. In that case we skip the original
 * {@link LocalPlayer#turn(double, double)} call so the camera does not move while the hand is
 * interacting with the lever.
 */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {
    /**
     * This flag is static and never reset, so the message is logged at most once per game run.
     */
    private static boolean analogleverdrag$loggedActiveRedirect;

    /**
     * Redirects the yaw/pitch update call inside {@code turnPlayer}.
     *
     * @param player the local player whose camera would normally be turned
     * @param yawDelta horizontal mouse movement after Minecraft's sensitivity conversion
     * @param pitchDelta vertical mouse movement after Minecraft's sensitivity conversion
     */
    @Redirect(
        method = "turnPlayer",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"),
        require = 0
    )
    private void analogleverdrag$useMouseDeltaForLeverDrag(LocalPlayer player, double yawDelta, double pitchDelta) {
        // Because of require = 0, the game still loads if the turn call cannot be found, and then
        // this method never runs. The one-shot log shows that the redirect really hooked in.
        if (LeverDragClient.isActive() && !analogleverdrag$loggedActiveRedirect) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] MouseHandlerMixin redirect is active and receiving mouse movement");
            analogleverdrag$loggedActiveRedirect = true;
        }

        // If drag handling claimed this mouse movement, suppress vanilla look rotation.
        if (LeverDragClient.onMouseTurn(yawDelta, pitchDelta)) {
            // Returning here skips player.turn entirely, so yaw and pitch stay unchanged for this
            // movement.
            return;
        }
        // Otherwise, preserve normal Minecraft camera controls.
        player.turn(yawDelta, pitchDelta);
    }
}
