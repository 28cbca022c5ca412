/*
 * Feeds a game controller's use button into the lever drag the way a mouse press does.
 * beforeClientTick passes the held state to LeverDragClient and, on the press edge with a
 * supported lever targeted, does the same as a mouse press there: wrench pickup, wrench inversion
 * or a drag start. A press on a lever also opens a 500 ms window, read through
 * shouldSuppressVanillaUse, and afterClientTick closes it early once the button is up. State lives
 * in two static fields shared by these calls.
 */
package prime.analogleverdrag.client.compat;

import com.mrcrayfish.controllable.client.binding.ButtonBindings;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.ModList;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.client.ClientEvents;
import prime.analogleverdrag.client.LeverDragClient;
import prime.analogleverdrag.util.LeverAccess;

/**
 * Game controller support through Controllable. Without Controllable installed every query
 * answers false and the hooks do nothing; Controllable's classes are touched only in
 * {@link Bindings}, which is loaded only when it is installed.
 */
public final class ControllableCompat {
    private static final String MOD_ID = "controllable";

    /** How long Controllable's synthetic vanilla use is suppressed after a press on a lever. */
    private static final long SUPPRESS_VANILLA_USE_MS = 500L;

    /**
     * The button state seen by the last beforeClientTick; it tells a new press from a hold, and
     * lets afterClientTick know whether the button is up.
     */
    private static boolean wasUseButtonDown;
    /**
     * Wall-clock deadline in milliseconds; 0 means no suppression, since the current time is
     * always past it.
     */
    private static long suppressVanillaUseUntilMs;

    private ControllableCompat() {
    }

    public static boolean isUseButtonDownNow() {
        // isLoaded is checked first, so Bindings, and through it Controllable's classes, never
        // loads without the mod.
        return isLoaded() && Bindings.isUseButtonDown();
    }

    public static boolean shouldSuppressVanillaUse() {
        return isLoaded() && System.currentTimeMillis() < suppressVanillaUseUntilMs;
    }

    public static void suppressVanillaUseForAWhile() {
        if (isLoaded()) {
            // Each call restarts the window from now rather than adding to what is left.
            suppressVanillaUseUntilMs = System.currentTimeMillis() + SUPPRESS_VANILLA_USE_MS;
        }
    }

    /** Hands the held state to the drag, and on a new press on a lever does what a mouse press does there. */
    public static void beforeClientTick() {
        if (!isLoaded()) {
            return;
        }
        boolean useDown = Bindings.isUseButtonDown();
        LeverDragClient.setControllableUseButtonHeld(useDown);
        // Only the up-to-down edge acts; holding the button does not repeat the action.
        if (useDown && !wasUseButtonDown) {
            onUseButtonPressed();
        }
        wasUseButtonDown = useDown;
    }

    /** Ends the suppression once the button is up after the drag tick. */
    public static void afterClientTick() {
        if (isLoaded() && !wasUseButtonDown) {
            // A short tap thus frees vanilla use as soon as the button is up instead of waiting
            // out the full window.
            suppressVanillaUseUntilMs = 0L;
        }
    }

    private static void onUseButtonPressed() {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing happens with a screen open or outside a world.
        if (minecraft.player == null || minecraft.level == null || minecraft.screen != null) {
            return;
        }
        if (!(minecraft.hitResult instanceof BlockHitResult blockHit) || minecraft.hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }
        ClientEvents.Target target = ClientEvents.findTargetFromHit(minecraft, blockHit);
        if (target == null) {
            return;
        }

        // Set before the wrench branch, so Controllable's own use is held back whichever of the
        // three actions follows.
        suppressVanillaUseForAWhile();
        if (LeverAccess.isCreateWrench(minecraft.player.getMainHandItem())) {
            if (minecraft.player.isShiftKeyDown()) {
                // A running drag is stopped before the lever it may be on is asked to be removed.
                if (LeverDragClient.isActive()) {
                    LeverDragClient.stop("Controllable Shift + Create wrench pickup");
                }
                ClientEvents.requestWrenchPickup(target.pos);
                minecraft.player.swing(InteractionHand.MAIN_HAND);
            } else if (LeverDragClient.toggleWrenchInversion(target.pos, target.state, "Controllable Use button Create wrench")) {
                minecraft.player.swing(InteractionHand.MAIN_HAND);
            }
            return;
        }

        // A press on the lever already being dragged does nothing; otherwise the drag starts from
        // the signal the client currently reads there.
        if (!LeverDragClient.isActiveAt(target.pos)) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT Controllable Use button pressed on supported lever pos={}", target.pos);
            LeverDragClient.start(target.pos, LeverAccess.getSignal(target.state, minecraft.level.getBlockEntity(target.pos)), "Controllable Use button");
        }
    }

    private static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /** The only place that touches Controllable's classes. */
    private static final class Bindings {
        private static boolean isUseButtonDown() {
            return ButtonBindings.USE_ITEM.isButtonDown();
        }
    }
}
