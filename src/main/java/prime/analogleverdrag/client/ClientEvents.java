package prime.analogleverdrag.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.client.compat.ControllableCompat;
import prime.analogleverdrag.config.ClientConfig;
import prime.analogleverdrag.network.ServerboundWrenchPickup;
import prime.analogleverdrag.util.LeverAccess;

public final class ClientEvents {
    /**
     * Once set, this blocks held-hover drag starts until Use is released. The release is seen
     * either by updateUseButtonAnchor or by a release mouse event.
     */
    private static boolean suppressHeldHoverStart;

    /** Use button state seen by the previous anchor update; used to detect the start of a hold. */
    private static boolean wasUseButtonDown;

    /**
     * True while the Use mouse button is currently held.
     *
     * <p>Note: in the default non-toggle mode we keep this true until
     * {@link InputEvent.MouseButton.Pre} sees the release event, regardless of
     * {@link LeverDragClient#isActive()}.</p>
     */
    private static boolean useMouseButtonHeld;

    private ClientEvents() {
    }

    public static final class Target {
        public final BlockPos pos;
        public final BlockState state;

        private Target(final BlockPos pos, final BlockState state) {
            this.pos = pos;
            this.state = state;
        }
    }

    /**
     * Replaces the vanilla right-click on a supported lever: handles Create wrench use, suppresses
     * Controllable's synthetic use, and otherwise starts an ALD drag instead of the vanilla interaction.
     */
    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        if (!event.getLevel().isClientSide()) {
            return;
        }
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null || minecraft.screen != null) {
            return;
        }

        // The event position is tried first. The crosshair fallback can also find a lever in the
        // cell in front of the hit face.
        Target target = findTargetFromPos(minecraft, event.getPos());
        if (target == null
                && minecraft.hitResult instanceof final BlockHitResult blockHit
                && minecraft.hitResult.getType() == HitResult.Type.BLOCK) {
            target = findTargetFromHit(minecraft, blockHit);
        }
        if (target == null) {
            return;
        }

        // A Use press coming from Controllable is consumed here instead of reaching vanilla.
        if (ControllableCompat.isUseButtonDownNow() || ControllableCompat.shouldSuppressVanillaUse()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            suppressHeldHoverStart = true;
            ControllableCompat.suppressVanillaUseForAWhile();
            LeverDragClient.releaseVanillaUseKey("Controllable synthetic RightClickBlock suppressed");
            return;
        }

        final BlockPos pos = target.pos;
        final BlockState state = target.state;

        if (isCreateWrenchInMainHand(minecraft)) {
            // The pickup request is sent even when no drag is active. The client only cancels the
            // use and asks the server.
            if (isShiftDown(minecraft)) {
                // Shift + Create wrench: cancel the vanilla use, close any drag and request the pickup from the server.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                suppressHeldHoverStart = true;
                if (LeverDragClient.isActive()) {
                    LeverDragClient.releaseVanillaUseKey("Shift + Create wrench pickup");
                    LeverDragClient.stop("Shift + Create wrench pickup");
                }
                sendWrenchPickup(pos);
                minecraft.player.swing(InteractionHand.MAIN_HAND);
                return;
            }

            // Create wrench without Shift: do not start a drag. Reverse signal polarity instead.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            suppressHeldHoverStart = true;
            // The swing plays only when the toggle reports that it was applied.
            if (LeverDragClient.toggleWrenchInversion(pos, state, "PlayerInteractEvent.RightClickBlock Create wrench")) {
                minecraft.player.swing(InteractionHand.MAIN_HAND);
            }
            return;
        }

        // In toggle mode this event is left untouched. Drags are started from the press in
        // onMouseButton.
        if (ClientConfig.TOGGLE_INTERACTION.get()) {
            return;
        }

        // This returns false when Use is not bound to a mouse button or is bound to the attack
        // button, so a keyboard-bound Use never starts a drag here. It also covers holds that
        // began on an external drag UI block.
        if (!updateUseButtonAnchor(minecraft) || suppressHeldHoverStart) {
            return;
        }

        AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT RightClickBlock target pos={} block={} active={} canceledBefore={}",
                pos, LeverAccess.getBlockId(state), LeverDragClient.isActive(), event.isCanceled());

        // Replace the vanilla use with an ALD drag on this lever.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        suppressHeldHoverStart = false;
        // The drag is not restarted when one already targets this lever, which would re-read its
        // start signal.
        if (!LeverDragClient.isActiveAt(pos)) {
            startDragAt(pos, "PlayerInteractEvent.RightClickBlock");
        }
    }

    public static void onClientTick(final ClientTickEvent.Post event) {
        // Controllable compat hooks wrap the drag tick.
        ControllableCompat.beforeClientTick();
        LeverDragClient.tick();
        ControllableCompat.afterClientTick();

        final Minecraft minecraft = Minecraft.getInstance();
        // The anchor is refreshed every tick, so a hold is registered even when the press event
        // came from elsewhere, such as a GLFW poll.
        updateUseButtonAnchor(minecraft);

        // Start a drag when the held Use button reaches a supported lever.
        if (!LeverDragClient.isActive()) {
            // Held-hover start: Use pressed on air or an unsupported block starts a drag once the
            // crosshair reaches a supported lever.
            tryStartDragFromHeldRightMouse();
        }
    }

    private static void tryStartDragFromHeldRightMouse() {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null || minecraft.screen != null) {
            return;
        }

        // Create wrench is handled by PlayerInteractEvent.RightClickBlock with cancellation.
        // Do not let held-hover or held-mouse fallback turn wrench use into a lever drag.
        if (isCreateWrenchInMainHand(minecraft)) {
            return;
        }

        if (!updateUseButtonAnchor(minecraft) || suppressHeldHoverStart) {
            return;
        }

        if (!(minecraft.hitResult instanceof final BlockHitResult blockHit)
                || minecraft.hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }

        final Target target = findTargetFromHit(minecraft, blockHit);
        if (target == null) {
            // Non-supported blocks/entities are intentionally passed through to vanilla.
            return;
        }

        suppressHeldHoverStart = false;
        // The hold is marked as already anchored, so the next anchor update does not treat it as a
        // new hold.
        wasUseButtonDown = true;
        final BlockPos pos = target.pos;
        final BlockState state = target.state;

        AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT held Use mouse button reached supported lever pos={} block={}; starting drag",
                pos, LeverAccess.getBlockId(state));
        startDragAt(pos, "ClientTick held Use mouse button hover");
        // The drag now owns this hold, so the vanilla Use key is released.
        LeverDragClient.releaseVanillaUseKey("started from held Use mouse button hover");
    }

    public static void onMouseButton(final InputEvent.MouseButton.Pre event) {
        final Minecraft minecraft = Minecraft.getInstance();

        // Create wrench pickup is not a drag gesture. The mouse event is not canceled here;
        // the pickup itself is handled in onRightClickBlock.
        if (isCreateWrenchInMainHand(minecraft) && isShiftDown(minecraft)) {
            suppressHeldHoverStart = true;
            wasUseButtonDown = false;
            useMouseButtonHeld = false;
            if (LeverDragClient.isActive()) {
                // Close any active drag.
                LeverDragClient.releaseVanillaUseKey("Shift + Create wrench bypass");
                LeverDragClient.stop("Shift + Create wrench bypass");
            }
            return;
        }

        if (!isUseMouseButton(minecraft, event.getButton())) {
            return;
        }

        // Explicit attack-control exclusion. Even if some custom/controller/input setup makes
        // the use-button classification ambiguous, never let an attack-control event start or
        // replace an ALD drag.
        if (isAttackMouseButton(minecraft, event.getButton())) {
            return;
        }

        if (LeverDragClient.isActive()) {
            // While the drag is active, Use mouse button events never reach vanilla.
            event.setCanceled(true);

            // Toggle mode: a press closes the drag. Non-toggle mode: the release closes it.
            if (LeverDragClient.isToggleModeActive()) {
                // Repeat (GLFW_REPEAT) is ignored in every branch.
                if (event.getAction() == GLFW.GLFW_PRESS) {
                    // The button is still physically down after this close. Suppression keeps
                    // held-hover from reopening a drag until release.
                    suppressHeldHoverStart = true;
                    wasUseButtonDown = true;
                    useMouseButtonHeld = true;
                    AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT toggle Use mouse button press while active; closing drag");
                    LeverDragClient.releaseVanillaUseKey("toggle Use mouse button press while active");
                    LeverDragClient.stop("toggle Use mouse button press event");
                } else if (event.getAction() == GLFW.GLFW_RELEASE) {
                    // Release keeps the toggle session open and only clears the held state.
                    useMouseButtonHeld = false;
                    wasUseButtonDown = false;
                    LeverDragClient.releaseVanillaUseKey("toggle Use mouse button release while active");
                }
            } else if (event.getAction() == GLFW.GLFW_RELEASE) {
                suppressHeldHoverStart = false;
                wasUseButtonDown = false;
                useMouseButtonHeld = false;
                AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT Use mouse button release while active; stopping drag");
                LeverDragClient.releaseVanillaUseKey("Use mouse button release while active");
                LeverDragClient.stop("Use mouse button release event");
            }
            return;
        }

        if (event.getAction() == GLFW.GLFW_RELEASE) {
            // Release while no drag is active only clears the held state.
            suppressHeldHoverStart = false;
            wasUseButtonDown = false;
            useMouseButtonHeld = false;
            return;
        }

        // Only press continues past here. Repeat events do nothing when no drag is active.
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }

        if (minecraft.player == null || minecraft.level == null) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT Use mouse button press ignored: player or level is null");
            return;
        }
        if (minecraft.screen != null) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT Use mouse button press ignored: screen open: {}",
                    minecraft.screen.getClass().getName());
            return;
        }

        // The hold is marked before the anchor update so it counts even if the GLFW poll has not
        // caught up. Clearing wasUseButtonDown forces the start-of-hold check, including the
        // external UI check, for this press.
        useMouseButtonHeld = true;
        wasUseButtonDown = false;
        updateUseButtonAnchor(minecraft);

        if (!(minecraft.hitResult instanceof final BlockHitResult blockHit)
                || minecraft.hitResult.getType() != HitResult.Type.BLOCK) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT Use mouse button press did not start on a block; held-hover fallback remains available");
            return;
        }

        final Target target = findTargetFromHit(minecraft, blockHit);
        if (target == null) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT Use mouse button press started on unsupported target; held-hover fallback remains available unless external UI suppressed it");
            return;
        }

        // The press landed directly on a supported lever, so any suppression set by the anchor for
        // this hold is lifted.
        suppressHeldHoverStart = false;
        wasUseButtonDown = true;
        final BlockPos pos = target.pos;
        final BlockState state = target.state;

        if (isCreateWrenchInMainHand(minecraft)) {
            if (isShiftDown(minecraft)) {
                // Shift + Create wrench is handled in onRightClickBlock.
                suppressHeldHoverStart = true;
                wasUseButtonDown = false;
                useMouseButtonHeld = false;
                return;
            }
            // The wrench press is consumed. Clearing useMouseButtonHeld and setting suppression
            // keep the rest of the hold from turning into a drag.
            event.setCanceled(true);
            suppressHeldHoverStart = true;
            wasUseButtonDown = true;
            useMouseButtonHeld = false;
            if (LeverDragClient.toggleWrenchInversion(pos, state, "InputEvent.MouseButton.Pre Create wrench")) {
                minecraft.player.swing(InteractionHand.MAIN_HAND);
            }
            return;
        }

        AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT Use mouse button press target pos={} block={} supported=true",
                pos, LeverAccess.getBlockId(state));
        // Canceling keeps vanilla from receiving this press. The drag then takes over from the
        // vanilla Use key.
        event.setCanceled(true);
        startDragAt(pos, "InputEvent.MouseButton.Pre PRESS");
        LeverDragClient.releaseVanillaUseKey("direct Use mouse button press on supported lever");
    }

    public static void requestWrenchPickup(final BlockPos pos) {
        sendWrenchPickup(pos);
    }

    private static void sendWrenchPickup(final BlockPos pos) {
        PacketDistributor.sendToServer(new ServerboundWrenchPickup(pos));
    }

    /**
     * Tracks the Use button hold as the anchor for starting a drag. Returns whether Use is held.
     * When a hold begins on a block with its own drag UI, held-hover start is suppressed until release.
     */
    private static boolean updateUseButtonAnchor(final Minecraft minecraft) {
        // With no player or level all hold state is reset, so a stale hold cannot carry into the
        // next world.
        if (minecraft == null || minecraft.player == null || minecraft.level == null) {
            suppressHeldHoverStart = false;
            wasUseButtonDown = false;
            useMouseButtonHeld = false;
            return false;
        }

        final boolean useDown = isUseMouseButtonDown(minecraft);
        if (!useDown) {
            // Use being fully up is what lifts held-hover suppression, apart from the mouse
            // release handlers.
            suppressHeldHoverStart = false;
            wasUseButtonDown = false;
            return false;
        }

        // This is the rising edge of a hold. The external UI check runs only here, so moving onto
        // that block mid-hold does not suppress.
        if (!wasUseButtonDown) {
            // Start of hold: check whether it began on a block with its own drag UI.
            wasUseButtonDown = true;
            suppressHeldHoverStart = false;
            if (minecraft.hitResult instanceof final BlockHitResult blockHit && minecraft.hitResult.getType() == HitResult.Type.BLOCK) {
                final BlockState initialState = minecraft.level.getBlockState(blockHit.getBlockPos());
                final String initialBlockId = LeverAccess.getBlockId(initialState).toString();
                suppressHeldHoverStart = isExternalDragUiBlock(initialBlockId);
            }

            if (suppressHeldHoverStart) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT Use hold began on external drag UI block; suppressing ALD held-hover start until release");
            }
        }
        return true;
    }

    /** Blocks with their own hold-to-drag UI on the Use button. */
    private static boolean isExternalDragUiBlock(final String blockId) {
        // This is an exact registry id match. Other blocks from the same namespace are not
        // covered.
        return "simulated:throttle_lever".equals(blockId);
    }

    /**
     * Checks whether the Use button is held, via the tracked held state or by polling the mouse
     * button directly through {@link GLFW#glfwGetMouseButton}.
     */
    private static boolean isUseMouseButtonDown(final Minecraft minecraft) {
        final int useMouseButton = getBoundMouseButton(minecraft, false);
        // A value of -1 means Use is not a mouse binding, so a hold is never detected.
        if (useMouseButton < 0) {
            return false;
        }

        final int attackMouseButton = getBoundMouseButton(minecraft, true);
        // When Use and attack share a button, that button is never read as Use, so attack clicks
        // cannot start a drag.
        if (useMouseButton == attackMouseButton) {
            return false;
        }

        final long window = minecraft.getWindow().getWindow();
        // The tracked flag keeps a hold alive until the release event, even if the poll reads up.
        // The poll catches presses whose event was not seen.
        return useMouseButtonHeld || GLFW.glfwGetMouseButton(window, useMouseButton) == GLFW.GLFW_PRESS;
    }

    private static boolean isUseMouseButton(final Minecraft minecraft, final int button) {
        // The check for non-negative values keeps the -1 "no mouse binding" result from matching a
        // real button.
        return button >= 0 && button == getBoundMouseButton(minecraft, false);
    }

    private static boolean isAttackMouseButton(final Minecraft minecraft, final int button) {
        return button >= 0 && button == getBoundMouseButton(minecraft, true);
    }

    private static int getBoundMouseButton(final Minecraft minecraft, final boolean attack) {
        if (minecraft == null || minecraft.options == null) {
            return -1;
        }

        final InputConstants.Key key = attack ? minecraft.options.keyAttack.getKey() : minecraft.options.keyUse.getKey();
        if (key.getType() != InputConstants.Type.MOUSE) {
            return -1;
        }
        return key.getValue();
    }

    private static boolean isCreateWrenchInMainHand(final Minecraft minecraft) {
        if (minecraft == null || minecraft.player == null) {
            return false;
        }
        final ItemStack stack = minecraft.player.getMainHandItem();
        if (stack.isEmpty()) {
            return false;
        }
        // Only this exact item id counts as the wrench.
        return "create:wrench".equals(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    private static boolean isShiftDown(final Minecraft minecraft) {
        return minecraft != null && minecraft.player != null && minecraft.player.isShiftKeyDown();
    }

    private static void startDragAt(final BlockPos pos, final String source) {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] startDragAt refused from {}: level is null", source);
            return;
        }

        final BlockEntity blockEntity = minecraft.level.getBlockEntity(pos);
        // The start value is read from the client world as the lever is now.
        final int currentSignal = LeverAccess.getSignal(minecraft.level.getBlockState(pos), blockEntity);
        AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT startDragAt source={} pos={} blockEntity={} currentSignal={}",
                source, pos, LeverAccess.describeBlockEntity(blockEntity), currentSignal);
        LeverDragClient.start(pos, currentSignal, source);
    }

    /**
     * Finds a supported, writable lever target from a raw vanilla hit result: the hit block itself,
     * or the block in front of the hit face when the hit point touches its shape.
     */
    public static Target findTargetFromHit(final Minecraft minecraft, final BlockHitResult blockHit) {
        if (minecraft == null || minecraft.level == null || blockHit == null) {
            return null;
        }

        final BlockPos hit = blockHit.getBlockPos();

        // Check the hit block position itself first.
        final Target direct = findSupportedWritable(minecraft, hit);
        if (direct != null) {
            return direct;
        }

        // Otherwise try the block in front of the hit face.
        final BlockPos faceNeighbor = hit.relative(blockHit.getDirection());
        if (!faceNeighbor.equals(hit) && hitPointTouchesCandidateShape(minecraft, blockHit, faceNeighbor)) {
            final Target faceFallback = findSupportedWritable(minecraft, faceNeighbor);
            if (faceFallback != null) {
                return faceFallback;
            }
        }

        return null;
    }

    /** Finds a supported, writable lever target at the given block position. */
    private static Target findTargetFromPos(final Minecraft minecraft, final BlockPos hit) {
        if (minecraft == null || minecraft.level == null || hit == null) {
            return null;
        }

        return findSupportedWritable(minecraft, hit);
    }

    private static boolean hitPointTouchesCandidateShape(final Minecraft minecraft, final BlockHitResult blockHit, final BlockPos candidatePos) {
        final BlockState candidateState = minecraft.level.getBlockState(candidatePos);
        if (!LeverAccess.isSupported(candidateState)) {
            return false;
        }

        final Vec3 hitLocation = blockHit.getLocation();
        // These are hit coordinates local to the candidate cell, in the range 0 to 1 inside it.
        // Example: a hit at x = 5.0 on a candidate at x = 5 gives localX = 0.0.
        final double localX = hitLocation.x - candidatePos.getX();
        final double localY = hitLocation.y - candidatePos.getY();
        final double localZ = hitLocation.z - candidatePos.getZ();
        // The hit point lies on the shared face, right at the candidate's boundary. The tolerance
        // lets it pass despite rounding, so localX = -0.03 is accepted and -0.04 is not.
        final double eps = 0.035;

        if (localX < -eps || localY < -eps || localZ < -eps
                || localX > 1.0 + eps || localY > 1.0 + eps || localZ > 1.0 + eps) {
            return false;
        }

        final VoxelShape shape = candidateState.getShape(minecraft.level, candidatePos);
        // Without a shape, any point within the block bounds counts.
        if (shape.isEmpty()) {
            return true;
        }

        // Touching any one box of the shape, within the tolerance, is enough.
        for (final AABB box : shape.toAabbs()) {
            if (localX >= box.minX - eps
                    && localX <= box.maxX + eps
                    && localY >= box.minY - eps
                    && localY <= box.maxY + eps
                    && localZ >= box.minZ - eps
                    && localZ <= box.maxZ + eps) {
                return true;
            }
        }

        return false;
    }

    /**
     * A target must be both supported and writable, the same checks the server guard applies.
     */
    private static Target findSupportedWritable(final Minecraft minecraft, final BlockPos pos) {
        final BlockState state = minecraft.level.getBlockState(pos);
        if (!LeverAccess.isSupported(state)) {
            return null;
        }

        final BlockEntity blockEntity = minecraft.level.getBlockEntity(pos);
        if (!LeverAccess.canWriteSignal(state, blockEntity)) {
            return null;
        }

        // The position is made immutable so a stored Target cannot change when a mutable position
        // was passed in.
        return new Target(pos.immutable(), state);
    }
}
